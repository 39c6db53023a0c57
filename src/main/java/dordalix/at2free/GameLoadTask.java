/*
 * Shows a loading screen that does one load step per update call and moves the progress bar after
 * each counted step. Sprite and sound ids must be queued through useSprite and useSound before
 * onShow, because onShow fixes the step total from the queue sizes. The stage byte moves through
 * sprites (0), save file (1), world build (2), sounds (3) and a final post (4). The stream from
 * stage 1 is kept in a field for stage 2. A back press only sets a flag, and the next update acts
 * on it.
 */
package dordalix.at2free;

import java.io.DataInputStream;
import java.util.Vector;

/**
 * Loads a game in stages, one step per update call: sprites from spriteIds, the save file, the
 * GameWorld, then sound clips from soundIds. When done it posts MSG_SHOW_SCREEN with the scene.
 */
public final class GameLoadTask extends Widget
{
  private int totalSteps;
  private boolean cancelled;
  private GameWorld world;
  private DataInputStream dataStream;
  /**
   * Covers the whole screen here, and layout resizes it after a screen change; onRelease recycles
   * this sprite.
   */
  private ImageView2 background = new ImageView2(GameView.getSprite(GameView.bgTileSprite), 0, 0, GameView.screenWidth, GameView.screenHeight);
  private SliderControl progressBar =
    new SliderControl(0, 100, 0, Strings.get(146), "%");

  private Button backButton = new Button(GameView.getSprite(GameView.softkeysSprite), 2);
  private Strings user;
  private Achievement saveSlot;
  private Vector spriteIds;
  private Vector soundIds;
  private byte stage;
  private int stepIndex;

  public GameLoadTask(Strings user, Achievement saveSlot)
  {
    backButton.setTouchDownMessage(new Message(GameView.MSG_BACK_PRESSED));
    this.user = user;
    this.saveSlot = saveSlot;
    spriteIds = new Vector(50, 10);
    soundIds = new Vector(10, 5);
    stage = 0;
    stepIndex = 0;
  }

  private void updateProgress()
  {
    // Treats the fixedDivide result as a 16.16 fraction, scales it by 100 and adds half of 65536
    // so the shift rounds to the nearest percent. For example, 3 of 8 steps gives 0.375, then
    // 37.5, which becomes 38.
    int percent = GameView.fixedDivide(stepIndex << 16, totalSteps << 16) * 100 + 32768;
    progressBar.setValue(percent >> 16);
  }

  // Widget hooks.

  @Override
  final void onShow()
  {
    GameView.sceneManager.addChild(background);
    GameView.sceneManager.addChild(progressBar);
    GameView.sceneManager.addChild(backButton);
    GameView.sceneManager.backHandler = this;
    // Each queued sprite and sound counts as one step, plus two for reading the file and building
    // the world, so 5 sprites and 3 sounds give 10.
    totalSteps = spriteIds.size() + soundIds.size() + 2;
    updateProgress();
    // Frame limiting stays off for the whole load, and each branch of update that posts a message
    // turns it back on.
    GameView.frameLimiting = false;
  }

  final void useSound(byte id)
  {
    soundIds.addElement(new Byte(id));
  }

  final void useSprite(short id)
  {
    spriteIds.addElement(new Short(id));
  }

  @Override
  final void onRelease()
  {
    background = null;
    progressBar = null;
    backButton = null;
    spriteIds = null;
    GameView.recycleSprite(GameView.bgTileSprite);
  }

  @Override
  final void onBack()
  {
    cancelled = true;
  }

  @Override
  final void layout()
  {
    background.setWidth(GameView.screenWidth);
    background.setHeight(GameView.screenHeight);
    // Divides before multiplying, so the bar is about 80% of the width; a 245-pixel screen gives
    // 24 * 8 = 192.
    progressBar.setWidth(GameView.screenWidth / 10 * 8);
    // Centres the bar and puts it two bar heights above the back button.
    progressBar.setPosition(
      GameView.halfWidth - progressBar.getWidth() / 2,
      GameView.screenHeight - backButton.getHeight() - progressBar.getHeight() * 2);
    backButton.setPosition(
      GameView.screenWidth - backButton.getWidth(),
      GameView.screenHeight - backButton.getHeight());
  }

  @Override
  final void update()
  {
    // The cancel check comes before any stage, so a back press stops the load at the next update
    // and nothing more is loaded.
    if (cancelled)
    {
      GameView.postMessage(new Message(GameView.MSG_MAIN_MENU));
      GameView.frameLimiting = true;
    }
    else if (stage == 0)
    {
      if (!spriteIds.isEmpty())
      {
        // Takes ids in the order they were queued, one sprite per update.
        short spriteId = ((Short) spriteIds.elementAt(0)).shortValue();
        spriteIds.removeElementAt(0);
        // A sprite that fails to load lowers gameDensity by one, but only while it is above 0
        // and equals menuDensity. The step is not counted.
        if (GameView.getSprite(spriteId) == null)
        {
          if ((GameView.gameDensity > 0) &&
              (GameView.gameDensity == GameView.menuDensity))
          {
            GameView.gameDensity--;
          }
          // Posts a start-game message with the same user and save slot in place of continuing
          // this load.
          GameView.postMessage(new Message(GameView.MSG_START_GAME, new Object[]{ user, saveSlot }));
          GameView.frameLimiting = true;
        }
        else
        {
          stepIndex++;
          updateProgress();
        }
      }
      else
      {
        // An empty queue uses one update to move on without counting a step.
        stage++;
      }
    }
    else if (stage == 1)
    {
      // File name is "s_<userId>_<level>", e.g. user 2, level 3 gives "s_2_3".
      dataStream = GameView.readFile("s_" + String.valueOf(user.id) +
        "_" + String.valueOf(saveSlot.level));
      stepIndex++;
      updateProgress();
      stage++;
    }
    else if (stage == 2)
    {
      // Builds the world from the stream that stage 1 opened.
      world = new GameWorld(user, saveSlot, dataStream);
      stepIndex++;
      updateProgress();
      stage++;
    }
    else if (stage == 3)
    {
      if (!soundIds.isEmpty())
      {
        byte soundId = ((Byte) soundIds.elementAt(0)).byteValue();
        soundIds.removeElementAt(0);
        SoundManager soundManager = GameView.instance.soundManager;
        // Clips are looked up by sound id; a null clip is skipped, but the step is still counted.
        SoundPlayer clip = soundManager.clips[soundId];
        if (clip != null)
        {
          clip.prepare();
          clip.setVolume(soundManager.volume);
        }
        stepIndex++;
        updateProgress();
      }
      else
      {
        stage++;
      }
    }
    else
    {
      // Reached only after every queue is empty.
      GameView.postMessage(new Message(GameView.MSG_SHOW_SCREEN, world));
      GameView.frameLimiting = true;
    }
  }
}
