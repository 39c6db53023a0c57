/*
 * Shows one of three splash screens, chosen by type, and leaves it after a fixed time or on input.
 * The constructor builds only the widgets its type needs and binds the given message to them.
 * onShow adds them to GameView.sceneManager, points the select, menu and back handlers at a widget
 * that carries the message, and starts the clock. layout sizes and places everything for the
 * current screen size, and update posts MSG_KEY_SELECT_PRESSED once the type's time is up. onShow
 * must run before update, because update measures the elapsed time from startTime.
 */
package dordalix.at2free;

/**
 * Splash screen. Type 0 shows a logo with a footer, type 1 an alternate logo, type 2 an
 * illustrated scene. MSG_KEY_SELECT_PRESSED is posted after 3.5 s (types 0 and 1) or 5 s (type 2).
 */
public final class GameScreen extends Widget {
  /**
   * Set at the end of onShow and read by update; it stays 0 until the screen has been shown.
   */
  private long startTime;
  private ImageView2 clouds;
  private ImageView2 hills;
  private ImageView2 elephant;
  private ImageView2 flamingo;
  private ImageView2 rhino;
  private ImageView2 gorilla;
  private ImageView2 polarBear;
  private ImageView2 penguin;
  private ImageView2 sun;
  /**
   * Each plant sprite is made twice, as a and b, so the same picture can stand at two places in
   * the hill scene.
   */
  private ImageView2 plant1a;
  private ImageView2 plant2a;
  private ImageView2 plant3a;
  private ImageView2 plant1b;
  private ImageView2 plant2b;
  private ImageView2 plant3b;
  private ImageView2 title;
  private ImageView2 subtitle;
  private Frame backdrop;
  private Frame footer;
  private GradientPanel gradient;
  /**
   * Only 0, 1 and 2 are built by the constructor; onShow, layout and update treat any value that
   * is not 0 or 1 as 2.
   */
  private byte type;


    /**
     * The same message object is shared by every widget that gets it, so a tap or key on any of
     * them posts the same thing.
     */
    public GameScreen(byte type, Message message){
        this.type = type;

        if(type == 0) {
            title = new ImageView2(GameView.getSprite(GameView.dordalixLogoSprite));
            subtitle = new ImageView2(GameView.getSprite(GameView.dordalixDeSprite));

            // The backdrop fills the screen, and the footer is a white strip 10 px taller than the
            // subtitle along the bottom edge; on an 800 px high screen with a 40 px subtitle the
            // strip starts at y 750 and is 50 high.
            backdrop = new Frame(0, 0, GameView.screenWidth, GameView.screenHeight, 0x00fe802b);
            footer = new Frame(0, GameView.screenHeight - subtitle.getHeight() - 10, GameView.screenWidth, subtitle.getHeight() + 10, 0x00ffffff);

            // Both the click and the touch-down messages are set, so Widget.onTouch posts the
            // message as soon as a finger lands anywhere on the splash.
            title.setClickMessage(message);
            subtitle.setClickMessage(message);
            backdrop.setClickMessage(message);
            footer.setClickMessage(message);

            title.setTouchDownMessage(message);
            subtitle.setTouchDownMessage(message);
            backdrop.setTouchDownMessage(message);
            footer.setTouchDownMessage(message);

        }
        else if(type == 1){
            // Type 1 has no subtitle or footer, so those fields stay null for it.
            title = new ImageView2(GameView.getSprite(GameView.amaSprite));
            backdrop = new Frame(0, 0, GameView.screenWidth, GameView.screenHeight, 0x00ffffff);
            title.setClickMessage(message);
            backdrop.setClickMessage(message);
            title.setTouchDownMessage(message);
            backdrop.setTouchDownMessage(message);
        }
        else if(type == 2){
            // Direction 0 makes GradientPanel paint a vertical gradient, going from the first
            // colour at the top to the second at the bottom.
            gradient = new GradientPanel(0, 0, GameView.screenWidth, GameView.screenHeight, 0x001280c4, 0x008cd6fa, (byte) 0);
            clouds = new ImageView2(GameView.getSprite(GameView.splashCloudsSprite));
            hills = new ImageView2(GameView.getSprite(GameView.splashHillsSprite));
            elephant = new ImageView2(GameView.getSprite(GameView.splashElephantSprite));
            flamingo = new ImageView2(GameView.getSprite(GameView.splashFlamingoSprite));
            rhino = new ImageView2(GameView.getSprite(GameView.splashRhinoSprite));
            gorilla = new ImageView2(GameView.getSprite(GameView.splashGorillaSprite));
            polarBear = new ImageView2(GameView.getSprite(GameView.splashPolarSprite));
            penguin = new ImageView2(GameView.getSprite(GameView.splashPenguinSprite));
            sun = new ImageView2(GameView.getSprite(GameView.splashSunSprite));
            title = new ImageView2(GameView.getSprite(GameView.splashLogoSprite));
            plant1a = new ImageView2(GameView.getSprite(GameView.splashPlant1Sprite));
            plant2a = new ImageView2(GameView.getSprite(GameView.splashPlant2Sprite));
            plant3a = new ImageView2(GameView.getSprite(GameView.splashPlant3Sprite));
            plant1b = new ImageView2(GameView.getSprite(GameView.splashPlant1Sprite));
            plant2b = new ImageView2(GameView.getSprite(GameView.splashPlant2Sprite));
            plant3b = new ImageView2(GameView.getSprite(GameView.splashPlant3Sprite));

            // For type 2 the screen itself carries the message, and the keys are pointed at it in
            // onShow.
            setClickMessage(message);
            setTouchDownMessage(message);
        }
    }

    final void onShow(){
       if((type == 0) || (type == 1)){
          GameView.sceneManager.addChild(backdrop);
          GameView.sceneManager.addChild(footer);
          GameView.sceneManager.addChild(title);
          GameView.sceneManager.addChild(subtitle);
          // The select, menu and back keys go to the title, which holds the click message.
          GameView.sceneManager.selectHandler = title;
          GameView.sceneManager.menuHandler = title;
          GameView.sceneManager.backHandler = title;
       }
       else{
         GameView.sceneManager.addChild(gradient);
         GameView.sceneManager.addChild(sun);
         GameView.sceneManager.addChild(clouds);
         GameView.sceneManager.addChild(hills);
         GameView.sceneManager.addChild(polarBear);
         GameView.sceneManager.addChild(penguin);
         GameView.sceneManager.addChild(elephant);
         GameView.sceneManager.addChild(flamingo);
         GameView.sceneManager.addChild(plant2b);
         GameView.sceneManager.addChild(rhino);
         GameView.sceneManager.addChild(plant2a);
         GameView.sceneManager.addChild(plant3b);
         GameView.sceneManager.addChild(gorilla);
         GameView.sceneManager.addChild(plant1a);
         GameView.sceneManager.addChild(plant3a);
         GameView.sceneManager.addChild(plant1b);
         GameView.sceneManager.addChild(title);
         GameView.sceneManager.selectHandler = this;
         GameView.sceneManager.menuHandler = this;
         GameView.sceneManager.backHandler = this;
       }
        // The timer starts only after all widgets are added, so the waiting time counts from the
        // moment the splash is shown.
        startTime = System.currentTimeMillis();
    }

    final void onRelease(){
        title = null;
        subtitle = null;
        backdrop = null;
        footer = null;
        gradient = null;
    }

    final void layout(){
        width = GameView.screenWidth;
        height = GameView.screenHeight;

        // Types 0 and 1 only stretch the backdrop and centre the logo; the footer block is skipped
        // when footer or subtitle is null, as it is for type 1.
        if((type == 0) || (type == 1)){
         backdrop.setWidth(GameView.screenWidth);
         backdrop.setHeight(GameView.screenHeight);
         title.centerOnScreen();

         if((footer != null) && (subtitle != null)){
            footer.setWidth(GameView.screenWidth);
            footer.setHeight(subtitle.getHeight() + 10);
            footer.setPosition(0, GameView.screenHeight - subtitle.getHeight() - 10);
            subtitle.centerOn(footer);
         }
        }
        else{
        	gradient.setWidth(GameView.screenWidth);
        	gradient.setHeight(GameView.screenHeight);

       // widen to an odd number of tiles, at least three
       int cloudTileWidth = clouds.getTileWidth();
       // Example: width 480 and tile width 200 give 480/200 = 2, which is raised to 3; width 800
       // gives 4, which is made 5. An odd count lets one whole tile sit centred on halfWidth.
       int cloudTiles = Math.max((width / cloudTileWidth), 3);
       if((cloudTiles% 2) == 0) {cloudTiles += 1;}
       clouds.setWidth((cloudTileWidth * cloudTiles));
       // Centring the strip on halfWidth puts its middle tile at halfWidth - tileWidth/2, which is
       // cloudMidLeft; with 3 tiles of 200 and halfWidth 240, the strip starts at -60 and the
       // middle tile at 140.
       clouds.setPosition(GameView.halfWidth - clouds.getWidth() / 2, 0);
       int cloudMidLeft = GameView.halfWidth - cloudTileWidth/2;
       int cloudTop = clouds.getY();
       int cloudHeight = clouds.getHeight();
       // The sun and the title are placed by fractions of the middle cloud tile. Each centre goes
       // at cloudMidLeft + fx*tileWidth and cloudTop + fy*cloudHeight, and half the sprite's own
       // size is taken off so the sprite is centred on that point.
       sun.setPosition((int)(cloudMidLeft + 0.5f*cloudTileWidth - sun.getWidth() / 2), (int)(cloudTop + 0.5f*cloudHeight- sun.getHeight() / 2));
       title.setPosition((int)(cloudMidLeft + 0.5f*cloudTileWidth - title.getWidth() / 2), (int)(cloudTop + 0.93f*cloudHeight- title.getHeight() / 2));

       int hillTileWidth = hills.getTileWidth();
       int hillTiles = Math.max((width / hillTileWidth), 3);
       if((hillTiles % 2) == 0) {hillTiles += 1;}
       hills.setWidth((hillTileWidth * hillTiles));
       // The hills rest on the bottom edge: their top is height minus their own height.
       hills.setPosition(GameView.halfWidth-hills.getWidth()/2, height - hills.getHeight());
       int hillMidLeft = GameView.halfWidth - hillTileWidth/2;
       int hillTop = hills.getY();
       int hillHeight = hills.getHeight();
       // The animals and plants use the same fraction scheme on the middle hill tile. Fractions
       // outside 0 to 1, such as -0.13 for plant2b and 1.3 for plant3b, fall onto the side tiles,
       // which always exist because there are at least three. Example: with hillMidLeft 140, tile
       // width 200 and an elephant 80 wide, x = 140 + 100 - 40 = 200.
       elephant.setPosition((int)(hillMidLeft + 0.5f*hillTileWidth - elephant.getWidth() / 2), (int)(hillTop + 0.37f*hillHeight - elephant.getHeight() / 2));
       flamingo.setPosition((int)(hillMidLeft + 0.88f*hillTileWidth- flamingo.getWidth() / 2), (int)(hillTop + 0.31f*hillHeight - flamingo.getHeight() / 2));
       rhino.setPosition((int)(hillMidLeft + 0.1f*hillTileWidth - rhino.getWidth() / 2), (int)(hillTop + 0.7f*hillHeight - rhino.getHeight() / 2));
       gorilla.setPosition((int)(hillMidLeft + 0.86f*hillTileWidth - gorilla.getWidth() / 2), (int)(hillTop + 0.66f*hillHeight - gorilla.getHeight() / 2));
       polarBear.setPosition((int)(hillMidLeft + 0.07f*hillTileWidth - polarBear.getWidth() / 2), (int)(hillTop + 0.53f*hillHeight - polarBear.getHeight() / 2));
       penguin.setPosition((int)(hillMidLeft + 0.16f*hillTileWidth - penguin.getWidth() / 2), (int)(hillTop + 0.43f*hillHeight - penguin.getHeight() / 2));
       plant1a.setPosition((int)(hillMidLeft + 0.92f*hillTileWidth - plant1a.getWidth() / 2), (int)(hillTop + 0.92f*hillHeight - plant1a.getHeight() / 2));
       plant2a.setPosition((int)(hillMidLeft + 0.88f*hillTileWidth - plant2a.getWidth() / 2), (int)(hillTop + 0.54f*hillHeight - plant2a.getHeight() / 2));
       plant3a.setPosition((int)(hillMidLeft + 0.5f*hillTileWidth - plant3a.getWidth() / 2), (int)(hillTop + 0.98f*hillHeight - plant3a.getHeight() / 2));
       plant1b.setPosition((int)(hillMidLeft + 0.0f*hillTileWidth - plant1b.getWidth() / 2), (int)(hillTop + 0.94f*hillHeight - plant1b.getHeight() / 2));
       plant2b.setPosition((int)(hillMidLeft + -0.13f*hillTileWidth - plant2b.getWidth() / 2), (int)(hillTop + 0.72f*hillHeight - plant2b.getHeight() / 2));
       plant3b.setPosition((int)(hillMidLeft + 1.3f*hillTileWidth - plant3b.getWidth() / 2), (int)(hillTop + 0.86f*hillHeight - plant3b.getHeight() / 2));
    }
    }

    final void update(){
        if((type == 0) || (type == 1)){
            long endTime = System.currentTimeMillis();

            // Once 3500 ms have passed, this posts on every update, not just once, for as long as
            // the screen keeps being updated.
            if (endTime - startTime > 3500L)
                GameView.postMessage(new Message(GameView.MSG_KEY_SELECT_PRESSED));
        }
        else {
            long endTime = System.currentTimeMillis();

            if (endTime - startTime > 5000L)
                GameView.postMessage(new Message(GameView.MSG_KEY_SELECT_PRESSED));
        }
    }
}
