/*
 * Runs the game on its own thread. The view owns a message queue, the frame loop, resource
 * registries, file storage and input translation. UI-thread callbacks and widgets post Message
 * objects into pendingMessages. Each frame, run drains that queue under its lock, switching on the
 * message id to change scenes, settings or sound, then updates and paints sceneManager into an
 * off-screen buffer and copies it to the surface. Images, sprites and fonts are registered up
 * front by index, decoded lazily on first use and dropped on most scene switches. Settings, the
 * user name table and save games live in app-private files read and written with DataInput and
 * DataOutput streams.
 */
package dordalix.at2free;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

/**
 * The single view of the activity. Its static fields let other classes reach shared state and
 * helpers through GameView. activity and instance are set in the constructor and sceneManager in
 * run, and all three are cleared after the frame loop ends.
 */
public final class GameView extends SurfaceView implements SurfaceHolder.Callback, Runnable 
{

/** Size table for various resources, indexed by density index */

/** Width of the border sprite */
private static short[] borderWidths = new short[]
{
    13, 17, 26, 32
};

/** Height of the border sprite */
private static short[] borderHeights = new short[]
{
    13, 17, 26, 32
};

/** Height/width of the tile sprite */
static final short[] tileSizes = new short[]
{
    13, 17, 26, 32
};

/** The index of the current density */
private static byte densityIndex;

/** Density used by the menus */
static byte menuDensity;

/** Density used by the game scene */
static byte gameDensity;

/** Width of the scroll button sprite */
private static short[] scrollButtonsWidths = new short[]
{
    32, 48, 64, 80
};

/** Height of the scroll button sprite */
private static short[] scrollButtonsHeights = new short[]
{
    32, 48, 64, 80
};

/** Width of the menu sprite */
private static short[] menuIconsWidths = new short[]
{
    32, 48, 64, 80
};

/** Height of the menu sprite */
private static short[] menuIconsHeights = new short[]
{
    32, 48, 64, 80
};

/** Width of the gorilla sprite in main menu */
private static short[] menuGorillaWidths = new short[]
{
    61, 81, 121, 152
};

/** Height of the gorilla sprite in main menu */
private static short[] menuGorillaHeights = new short[]
{
    94, 125, 187, 235
};

/** Width of the action menu sprite */
private static short[] actionMenuIconsWidths = new short[]
{
    30, 45, 60, 75
};

/** Height of the action menu sprite */
private static short[] actionMenuIconsHeights = new short[]
{
    32, 48, 64, 80
};

/** Width of the softkeys sprite */
private static short[] softkeysWidths = new short[]
{
    32, 48, 64, 80
};

/** Height of the softkeys sprite */
private static short[] softkeysHeights = new short[]
{
    32, 48, 64, 80
};

/** Width of the map cursor sprite */
private static short[] mapCursorWidths = new short[]
{
    52, 80, 100, 120
};

/** Height of the map cursor sprite */
private static short[] mapCursorHeights = new short[]
{
    26, 40, 50, 60
};

/** Width of the man sprite */
private static short[] manWidths = new short[]
{
    34, 52, 65, 78
};

/** Height of the man sprite */
private static short[] manHeights = new short[]
{
    59, 90, 113, 135
};

/** Width of the woman sprite */
private static short[] womanWidths = new short[]
{
    33, 52, 65, 78
};

/** Height of the woman sprite */
private static short[] womanHeights = new short[]
{
    57, 90, 113, 135
};

/** Width of the child sprite */
private static short[] childWidths = new short[]
{
    30, 46, 57, 69
};

/** Height of the child sprite */
private static short[] childHeights = new short[]
{
    37, 58, 71, 86
};

/** Width of the animal keeper sprite */
private static short[] animalKeeperWidths = new short[]
{
    60, 92, 115, 138
};

/** Height of the animal keeper sprite */
private static short[] animalKeeperHeights = new short[]
{
    60, 92, 115, 138
};

/** Width of the cleaner sprite */
private static short[] cleanerWidths = new short[]
{
    60, 92, 115, 138
};

/** Height of the cleaner sprite */
private static short[] cleanerHeights = new short[]
{
    60, 92, 115, 138
};

/** Width of the green keeper sprite */
private static short[] greenKeeperWidths = new short[]
{
    60, 92, 115, 138
};

/** Height of the green keeper sprite */
private static short[] greenKeeperHeights = new short[]
{
    60, 92, 115, 138
};

/** Size of the building icons sprite */
private static short[] buildingIconSizes = new short[]
{
    20, 32, 40, 48
};

/** Width of the emoticons sprite */
private static short[] emoticonsWidths = new short[]
{
    39, 60, 75, 90
};

/** Height of the emoticons sprite */
private static short[] emoticonsHeights = new short[]
{
    48, 74, 92, 110
};

/** Size of the HUD icons sprite */
private static short[] hudIconSizes = new short[]
{
    19, 25, 38, 48
};

/** Width of the HUD font sprite */
private static short[] hudFontWidths = new short[]
{
    6, 8, 12, 15
};

/** Height of the HUD font sprite */
private static short[] hudFontHeights = new short[]
{
    9, 10, 14, 18
};

/** Width of the trash sprite */
private static short[] trashWidths = new short[]
{
    18, 28, 33, 41
};

/** Height of the trash sprite */
private static short[] trashHeights = new short[]
{
    10, 16, 19, 24
};

/** Width of the food sprite */
private static short[] foodWidths = new short[]
{
    28, 44, 55, 66
};

/** Height of the food sprite */
private static short[] foodHeights = new short[]
{
    22, 34, 43, 52
};

/** Size of the coin sprite */
private static short[] coinSizes = new short[]
{
    20, 32, 40, 48
};

/** Width of the fence sprite - plain lands */
private static short[] fencePlainLandsWidths = new short[]
{
    52, 80, 100, 120
};

/** Height of the fence sprite - plain lands */
private static short[] fencePlainLandsHeights = new short[]
{
    52, 80, 100, 120
};

/** Width of the fence sprite - desert */
private static short[] fenceDesertWidths = new short[]
{
    52, 80, 100, 120
};

/** Height of the fence sprite - desert */
private static short[] fenceDesertHeights = new short[]
{
    58, 90, 112, 134
};

/** Width of the fence sprite - polar */
private static short[] fencePolarWidths = new short[]
{
    52, 80, 100, 120
};

/** Height of the fence sprite - polar */
private static short[] fencePolarHeights = new short[]
{
    45, 69, 86, 103
};

/** Width of the fence sprite - swamp */
private static short[] fenceSwampWidths = new short[]
{
    52, 80, 100, 120
};

/** Height of the fence sprite - swamp */
private static short[] fenceSwampHeights = new short[]
{
    49, 76, 95, 114
};

/** Width of the fence sprite - mountain */
private static short[] fenceMountainWidths = new short[]
{
    52, 80, 100, 120
};

/** Height of the fence sprite - mountain */
private static short[] fenceMountainHeights = new short[]
{
    49, 76, 94, 113
};

/** Width of the fence sprite - jungle */
private static short[] fenceJungleWidths = new short[]
{
    52, 80, 100, 120
};

/** Height of the fence sprite - jungle */
private static short[] fenceJungleHeights = new short[]
{
    56, 87, 108, 130
};

/** Width of the grass fade out sprite */
private static short[] grassFadeOutWidths = new short[]
{
    13, 20, 25, 30
};

/** Height of the grass fade out sprite */
private static short[] grassFadeOutHeights = new short[]
{
    13, 20, 25, 30
};

/** Width of the snow leopard sprite */
private static short[] snowLeopardWidths = new short[]
{
    65, 100, 125, 150
};

/** Height of the snow leopard sprite */
private static short[] snowLeopardHeights = new short[]
{
    65, 100, 125, 150
};

/** Width of the penguin sprite */
private static short[] penguinWidths = new short[]
{
    39, 60, 75, 90
};

/** Height of the penguin sprite */
private static short[] penguinHeights = new short[]
{
    42, 64, 80, 96
};

/** Width of the polar bear sprite */
private static short[] polarBearWidths = new short[]
{
    65, 100, 125, 150
};

/** Height of the polar bear sprite */
private static short[] polarBearHeights = new short[]
{
    65, 100, 125, 150
};

/** Width of the seal sprite */
private static short[] sealWidths = new short[]
{
    48, 74, 92, 111
};

/** Height of the seal sprite */
private static short[] sealHeights = new short[]
{
    40, 61, 76, 93
};

/** Width of the lion sprite */
private static short[] lionWidths = new short[]
{
    65, 100, 125, 150
};

/** Height of the lion sprite */
private static short[] lionHeights = new short[]
{
    65, 100, 125, 150
};

/** Width of the elephant sprite */
private static short[] elephantWidths = new short[]
{
    71, 110, 137, 165
};

/** Height of the elephant sprite */
private static short[] elephantHeights = new short[]
{
    64, 100, 124, 150
};

/** Width of the giraffe sprite */
private static short[] giraffeWidths = new short[]
{
    65, 100, 125, 150
};

/** Height of the giraffe sprite */
private static short[] giraffeHeights = new short[]
{
    65, 100, 125, 150
};

/** Width of the rhinoceros sprite */
private static short[] rhinocerosWidths = new short[]
{
    81, 126, 157, 189
};

/** Height of the rhinoceros sprite */
private static short[] rhinocerosHeights = new short[]
{
    64, 100, 125, 150
};

/** Width of the camel sprite */
private static short[] camelWidths = new short[]
{
    65, 100, 125, 150
};

/** Height of the camel sprite */
private static short[] camelHeights = new short[]
{
    65, 100, 125, 150
};

/** Width of the gorilla sprite */
private static short[] gorillaWidths = new short[]
{
    65, 100, 125, 150
};

/** Height of the gorilla sprite */
private static short[] gorillaHeights = new short[]
{
    65, 100, 125, 150
};

/** Width of the grizzly bear sprite */
private static short[] grizzlyBearWidths = new short[]
{
    65, 100, 125, 150
};

/** Height of the grizzly bear sprite */
private static short[] grizzlyBearHeights = new short[]
{
    65, 100, 125, 150
};

/** Width of the crocodile sprite */
private static short[] crocodileWidths = new short[]
{
    88, 136, 170, 204
};

/** Height of the crocodile sprite */
private static short[] crocodileHeights = new short[]
{
    55, 85, 106, 127
};

/** Width of the tiger sprite */
private static short[] bengalTigerWidths = new short[]
{
    65, 100, 125, 150
};

/** Height of the tiger sprite */
private static short[] bengalTigerHeights = new short[]
{
    65, 100, 125, 150
};

/** Width of the zebra sprite */
private static short[] zebraWidths = new short[]
{
    65, 100, 125, 150
};

/** Height of the zebra sprite */
private static short[] zebraHeights = new short[]
{
    65, 100, 125, 150
};

/** Width of the jaguar sprite */
private static short[] jaguarWidths = new short[]
{
    65, 100, 125, 150
};

/** Height of the jaguar sprite */
private static short[] jaguarHeights = new short[]
{
    65, 100, 125, 150
};

/** Width of the panda sprite */
private static short[] pandaWidths = new short[]
{
    49, 76, 95, 114
};

/** Height of the panda sprite */
private static short[] pandaHeights = new short[]
{
    40, 62, 78, 93
};

/** Width of the kangaroo sprite */
private static short[] kangarooWidths = new short[]
{
    65, 100, 125, 150
};

/** Height of the kangaroo sprite */
private static short[] kangarooHeights = new short[]
{
    82, 126, 157, 189
};

/** Width of the gazelle sprite */
private static short[] gazelleWidths = new short[]
{
    65, 100, 125, 150
};

/** Height of the gazelle sprite */
private static short[] gazelleHeights = new short[]
{
    65, 100, 125, 150
};

/** Width of the flamingo sprite */
private static short[] flamingoWidths = new short[]
{
    44, 68, 85, 102
};

/** Height of the flamingo sprite */
private static short[] flamingoHeights = new short[]
{
    66, 102, 127, 153
};

/** Width of the horse sprite */
private static short[] horseWidths = new short[]
{
    65, 100, 125, 150
};

/** Height of the horse sprite */
private static short[] horseHeights = new short[]
{
    65, 100, 125, 150
};

/** Width of the tree sprite */
private static short[] treeWidths = new short[]
{
    88, 136, 170, 204
};

/** Height of the tree sprite */
private static short[] treeHeights = new short[]
{
    127, 197, 246, 296
};

/** Width of the palm sprite */
private static short[] palmWidths = new short[]
{
    66, 102, 127, 153
};

/** Height of the palm sprite */
private static short[] palmHeights = new short[]
{
    79, 123, 153, 184
};

/** Width of the second palm sprite */
private static short[] palm2Widths = new short[]
{
    39, 60, 75, 90
};

/** Height of the second palm sprite */
private static short[] palm2Heights = new short[]
{
    56, 86, 107, 129
};

/** Width of the plant sprite */
private static short[] plantWidths = new short[]
{
    48, 74, 92, 111
};

/** Height of the plant sprite */
private static short[] plantHeights = new short[]
{
    39, 60, 75, 90
};

/** Width of the second plant sprite */
private static short[] plant2Widths = new short[]
{
    45, 70, 87, 105
};

/** Height of the second plant sprite */
private static short[] plant2Heights = new short[]
{
    29, 46, 57, 69
};

/** Width of the plant animal sprite */
private static short[] plantAnimalWidths = new short[]
{
    72, 112, 140, 168
};

/** Height of the plant animal sprite */
private static short[] plantAnimalHeights = new short[]
{
    72, 112, 140, 168
};

/** Width of the flower sprite */
private static short[] flowerWidths = new short[]
{
    52, 80, 100, 120
};

/** Height of the flower sprite */
private static short[] flowerHeights = new short[]
{
    56, 87, 108, 130
};

/** Width of the restroom sprite */
private static short[] wcDoorWidths = new short[]
{
    41, 63, 79, 94
};

/** Height of the restroom sprite */
private static short[] wcDoorHeights = new short[]
{
    39, 60, 75, 90
};

/** Width of the balloons sprite */
private static short[] balloonsWidths = new short[]
{
    15, 24, 30, 36
};

/** Height of the balloons sprite */
private static short[] balloonsHeights = new short[]
{
    24, 39, 49, 59
};

/** Message: redraw the whole screen */
static final short MSG_REDRAW = 0;

/** Message: repaint the scene */
static final short MSG_REPAINT = 1;

/** Scene event: user pressed SEL key */
static final short MSG_KEY_SELECT_PRESSED = 2;

/** Scene event: user pressed up arrow key */
static final short MSG_KEY_UP_PRESSED = 3;

/** Scene event: user pressed down arrow key */
static final short MSG_KEY_DOWN_PRESSED = 4;

/** Scene event: user pressed left arrow key */
static final short MSG_KEY_LEFT_PRESSED = 5;

/** Scene event: user pressed right arrow key */
static final short MSG_KEY_RIGHT_PRESSED = 6;

/** Scene event: user pressed menu key */
static final short MSG_MENU_PRESSED = 7;

/** Scene event: user pressed back key */
static final short MSG_BACK_PRESSED = 8;

/**
 * Release messages only clear the held flag of their arrow so the frame loop stops generating
 * repeats. onKeyUp posts them and no widget is told.
 */
static final short MSG_KEY_UP_RELEASED = 10;
static final short MSG_KEY_DOWN_RELEASED = 11;
static final short MSG_KEY_LEFT_RELEASED = 12;
static final short MSG_KEY_RIGHT_RELEASED = 13;

/** Key repeat events while an arrow key is held */
static final short MSG_KEY_UP_REPEAT = 17;
/**
 * Posted only by the frame loop while an arrow is held, and delivered to the same direction
 * handler as the press through its repeat callback.
 */
static final short MSG_KEY_DOWN_REPEAT = 18;
static final short MSG_KEY_LEFT_REPEAT = 19;
static final short MSG_KEY_RIGHT_REPEAT = 20;

/** Scene event: touch event */
static final short MSG_PRESSED = 23;

/** Scene event: screen dragged */
static final short MSG_DRAGGED = 24;

/** Scene event: screen released */
static final short MSG_RELEASED = 25;

/** Surface size changed */
static final short MSG_RESIZE = 26;

/** Message: pause game */
static final short MSG_PAUSE = 27;

/** Message: resume game */
static final short MSG_RESUME = 28;

/** Message: post all messages of the payload array */
static final short MSG_BATCH = 29;

/** Message: show the first run scene, the language choice */
static final short MSG_FIRST_RUN = 30;

/** Message: store the chosen language and save the settings */
static final short MSG_SET_LANGUAGE = 31;

/** Message: show the main menu */
static final short MSG_MAIN_MENU = 32;

/** Message: ask whether to exit */
static final short MSG_EXIT_CONFIRM = 33;

/** Message for exiting the game */
static final short MSG_EXIT = 34;

/** Message: show the start scene */
static final short MSG_START_SCREEN = 35;

/** Message: switch music on or off */
static final short MSG_SET_MUSIC = 36;

/** Message: show splash type 2, then the main menu */
static final short MSG_SPLASH_TO_MENU = 37;

/** Message: open the more games activity */
static final short MSG_MORE_GAMES = 38;

/** Message: show the new game menu for the profile named in the payload */
static final short MSG_NEW_GAME_MENU = 46;

/** Message: start the game scene */
static final short MSG_START_GAME = 48;

/** Message: show a prepared screen */
static final short MSG_SHOW_SCREEN = 49;

/** Message: set the sound volume */
static final short MSG_SET_VOLUME = 50;

/** Message: save the settings */
static final short MSG_SAVE_SETTINGS = 51;

/** Message: forward a message to a widget */
static final short MSG_FORWARD = 53;

/** Message: set the text of a label */
static final short MSG_SET_LABEL_TEXT = 58;

/** Message: show splash type 0, then load the settings */
static final short MSG_SPLASH_SECOND = 60;

/** Message: show splash type 1, then the second splash */
static final short MSG_SPLASH_FIRST = 61;

/** Message: load the settings and continue startup */
static final short MSG_LOAD_SETTINGS = 62;

/** Flag defining if GMG is enabled for this game */
static boolean gmgEnabled;

/**
 * Sprite ids, each an index into spriteCache assigned by loadImages and passed to getSprite to get
 * the TileSheet. loadImages registers in a fixed order, so an id keeps its value when images are
 * re-registered for another density.
 */
static short tutorialGuySprite;
static short bankerSprite;
static short dordalixLogoSprite;
static short dordalixDeSprite;
static short amaSprite;
static short bgTileSprite;
static short labelBgSprite;
static short balloonsSprite;
static short plusMinusIconsSprite;
static short mapGrassSprite;
static short mapGrassTutorial1Sprite;
static short mapGrassTutorial2Sprite;
static short mapBeachTopSprite;
static short mapBeachBottomSprite;
static short mapBeachLeftSprite;
static short mapBeachRightSprite;
static short mapBeachTopLeftSprite;
static short mapBeachTopRightSprite;
static short mapBeachBottomLeftSprite;
static short mapBeachBottomRightSprite;
static short mapBeachTopLeftInnerSprite;
static short mapBeachTopRightInnerSprite;
static short mapBeachBottomLeftInnerSprite;
static short mapBeachBottomRightInnerSprite;
static short mapRoadLeftRightSprite;
static short mapRoadUpDownSprite;
static short mapRoadCrossSprite;
static short mapRoadLeftDownSprite;
static short mapRoadRightDownSprite;
static short mapRoadLeftUpSprite;
static short mapRoadRightUpSprite;
static short mapRoadLeftRightUpSprite;
static short mapRoadLeftUpDownSprite;
static short mapRoadRightUpDownSprite;
static short mapRoadLeftRightDownSprite;
static short grassFadeOutSprite;
static short mapIceCreamShopSprite;
static short mapFrenchFriesShopSprite;
static short mapBurgerStoreSprite;
static short mapRestroomSprite;
static short mapZooEntranceSprite;
static short manSprite;
static short womanSprite;
static short childSprite;
static short child2Sprite;
static short animalKeeperSprite;
static short cleanerSprite;
static short greenKeeperSprite;
static short mapPolarSprite;
static short mapDesertSprite;
static short mapSwampSprite;
static short mapPlainLandsSprite;
static short mapMountainSprite;
static short mapJungleSprite;
static short snowLeopardSprite;
static short penguinSprite;
static short polarBearSprite;
static short sealSprite;
static short lionSprite;
static short elephantSprite;
static short giraffeSprite;
static short rhinocerosSprite;
static short camelSprite;
static short gorillaSprite;
static short grizzlyBearSprite;
static short crocodileSprite;
static short bengalTigerSprite;
static short zebraSprite;
static short jaguarSprite;
static short pandaSprite;
static short kangarooSprite;
static short gazelleSprite;
static short flamingoSprite;
static short horseSprite;
static short clockSprite;
static short hudIconsSprite;
static short hudFontSprite;
static short trashSprite;
static short foodSprite;
static short coinSprite;
static short fencePlainLandsSprite;
static short fenceDesertSprite;
static short fencePolarSprite;
static short fenceSwampSprite;
static short fenceMountainSprite;
static short fenceJungleSprite;
static short treeSprite;
static short palmSprite;
static short palm2Sprite;
static short plantSprite;
static short plant2Sprite;
static short plantAnimalSprite;
static short flowerSprite;
static short wcDoorSprite;
static short buildingIconsSprite;
static short emoticonsSprite;
static short borderSprite;
static short border2Sprite;
static short border2bSprite;
static short scrollButtonsSprite;
static short menuIconsSprite;
static short actionMenuIconsSprite;
static short splashCloudsSprite;
static short splashHillsSprite;
static short splashElephantSprite;
static short splashFlamingoSprite;
static short splashRhinoSprite;
static short splashGorillaSprite;
static short splashPolarSprite;
static short splashPenguinSprite;
static short splashSunSprite;
static short splashLogoSprite;
static short splashPlant1Sprite;
static short splashPlant2Sprite;
static short splashPlant3Sprite;
static short menuGorillaSprite;

/** Sprite: menu icon highlight */
static short menuIconHlSprite;

/** Sprite: action menu icon highlight */
static short actionMenuIconHlSprite;

static short softkeysSprite;

/** Sprite: map cursor */
static short mapCursorSprite;

/**
 * Ids of the extra terrain variants and the third child. In this class they are only registered in
 * loadImages and handed to the game load task in MSG_START_GAME.
 */
private static short mapGrass2Sprite;
private static short mapGrass3Sprite;
private static short mapGrass4Sprite;
private static short child3Sprite;
private static short mapPolar2Sprite;
private static short mapPolar3Sprite;
private static short mapPolar4Sprite;
private static short mapDesert2Sprite;
private static short mapDesert3Sprite;
private static short mapDesert4Sprite;
private static short mapSwamp2Sprite;
private static short mapSwamp3Sprite;
private static short mapSwamp4Sprite;
private static short mapPlainLands2Sprite;
private static short mapPlainLands3Sprite;
private static short mapPlainLands4Sprite;
private static short mapMountain2Sprite;
private static short mapMountain3Sprite;
private static short mapMountain4Sprite;
private static short mapJungle2Sprite;
private static short mapJungle3Sprite;
private static short mapJungle4Sprite;

/** Fonts: indexes into the font cache, plain and bold */
static short plainFontId;
/**
 * Both ids are assigned in run, right after the font cache is created, and are passed to getFont
 * to get a TextRenderer.
 */
static short boldFontId;

/**
 * Language chosen in the language menu, stored in the settings file: the text id of its name
 * minus 12 (0 English, 2 French, 4 Spanish, 5 Portuguese, 6 Dutch).
 */
static byte language = 0;

/**
 * When true, the loop sleeps so each frame lasts at least 50 ms, which caps the rate at 20 frames
 * per second. When false, frames run back to back. The constructor sets it true again.
 */
static boolean frameLimiting = true;

/** Key messages */
static Message upPressMessage = new Message(MSG_KEY_UP_PRESSED);
/**
 * Shared message instances posted for every key event, so key input creates no new Message
 * objects.
 */
static Message downPressMessage = new Message(MSG_KEY_DOWN_PRESSED);
static Message leftPressMessage = new Message(MSG_KEY_LEFT_PRESSED);
static Message rightPressMessage = new Message(MSG_KEY_RIGHT_PRESSED);
static Message selectPressMessage = new Message(MSG_KEY_SELECT_PRESSED);
static Message backPressMessage;
static Message upReleaseMessage;
static Message downReleaseMessage;
static Message leftReleaseMessage;
static Message rightReleaseMessage;

/**
 * Repeat messages, posted by the frame loop from the held flags and repeat counters.
 */
private static Message upRepeatMessage;
private static Message downRepeatMessage;
private static Message leftRepeatMessage;
private static Message rightRepeatMessage;

/**
 * Builds the remaining shared key messages. gmgEnabled starts false, and run sets it only if the
 * gmg.txt asset holds a gmg=on line.
 */
static
{
   backPressMessage = new Message(MSG_BACK_PRESSED);
   upReleaseMessage = new Message(MSG_KEY_UP_RELEASED);
   downReleaseMessage = new Message(MSG_KEY_DOWN_RELEASED);
   leftReleaseMessage = new Message(MSG_KEY_LEFT_RELEASED);
   rightReleaseMessage = new Message(MSG_KEY_RIGHT_RELEASED);
   upRepeatMessage = new Message(MSG_KEY_UP_REPEAT);
   downRepeatMessage = new Message(MSG_KEY_DOWN_REPEAT);
   leftRepeatMessage = new Message(MSG_KEY_LEFT_REPEAT);
   rightRepeatMessage = new Message(MSG_KEY_RIGHT_REPEAT);
   gmgEnabled = false;
}

/** Binary flag: music switched on */
boolean musicEnabled;

/** Music index: main menu music */
private static final int MUSIC_MENU_SCREEN = 0;

/** Music index: in game music */
private static final int MUSIC_IN_GAME = 1;

/** Sound: building added to zoo */
private static final int SOUND_BUILDING_ADDED = 2;

/** Sound: player has won the game */
private static final int SOUND_WIN = 3;

/** Sound: player has lost the game */
private static final int SOUND_LOSE = 4;

/** Sound: coins collected */
private static final int SOUND_COIN = 5;

/** Sound: trash collected */
private static final int SOUND_TRASH = 6;

/** Sound: zoo opened */
private static final int SOUND_ZOO_OPENS = 7;

/** Sounds: zoo environment */
private static final int SOUND_ZOO0 = 8;
private static final int SOUND_ZOO1 = 9;
private static final int SOUND_ZOO2 = 10;
private static final int SOUND_ZOO3 = 11;
private static final int SOUND_ZOO4 = 12;

/**
 * Number of sound slots given to SoundManager. The music and sound constants 0 to 12 above must
 * stay below it.
 */
private static final int NUM_SOUNDS = 13;

/**
 * Writes data to an app-private file, replacing earlier content, since MODE_PRIVATE truncates.
 * Every exception is swallowed and the caller gets no result. The stream is closed in finally
 * whether or not the write succeeded.
 */
static void saveFile(String filename, byte[] data)
{
   FileOutputStream outStream = null;

   try
   {
      outStream = activity.openFileOutput(filename, Context.MODE_PRIVATE);
      outStream.write(data);
   }
   catch (java.lang.Exception ex) {}
   finally
   {
      if (outStream != null)
         try { outStream.close(); } catch (java.lang.Exception ex) {}

      outStream = null;
   }
}

/**
 * Returns a value from 0 inclusive to max exclusive, using the shared Random created in run. max
 * must be positive, or nextInt throws IllegalArgumentException.
 */
static int randomInt(int max)
{
   return random.nextInt(max);
}

/**
 * Removes an app-private file through the activity.
 */
static void deleteFile(String filename)
{
   activity.deleteFile(filename);
}

/**
 * Scans the app's file list linearly with an exact, case-sensitive comparison. Returns false when
 * the list is null or holds no match.
 */
static boolean fileExists(String filename)
{
   String[] list = activity.fileList(); 

   if (list != null)
   {
      for (int i = 0; i < list.length; i++)
      {
         if (list[i].compareTo(filename) == 0)
            return true;
      }
   }

   return false;
}

/**
 * Loads the whole file into memory and wraps the bytes in a DataInputStream, so callers parse from
 * an array and the file is already closed. Returns null when opening or reading throws, for
 * example when the file does not exist, so callers must cope with null.
 */
static DataInputStream readFile(String filename)
{
   int fileSize;
   byte[] data;

   DataInputStream dataInput = null;
   FileInputStream fileInput = null;

   try
   {
      // The buffer is sized from the file length first. It is then filled in a loop, because one
      // read may return fewer bytes than asked.
      fileSize = (int)activity.getFileStreamPath(filename).length();
      fileInput = activity.openFileInput(filename);

      data = new byte[fileSize];

      int totalRead = 0, read = 0;

      while ((totalRead != fileSize) && (read != -1))
      {
         read = fileInput.read(data, totalRead, fileSize - totalRead);
         totalRead += read;
      }

      // Created only after the read loop finishes, so any exception above leaves dataInput null.
      dataInput = new DataInputStream(new ByteArrayInputStream(data));
   }
   catch (java.lang.Exception e) {}
   finally
   {
      // Only the file stream is closed here. The returned stream reads from memory.
      if (fileInput != null)
         try { fileInput.close(); } catch (java.lang.Exception ex) {}

      fileInput = null;
   }

   return dataInput;
}

/** Lists the saved games ("s_<user id>_<slot>") of known users */
static Vector getSaveGames()
{
   // Each name that starts with s_ is split at underscores, and its second and third parts give
   // the user id and slot. Example: s_3_1 gives user 3 and slot 1.
   String[] list = activity.fileList();
   Vector<Object[]> saves = new Vector<Object[]>();

   if (list != null)
   {
      for (int i = 0; i < list.length; i++)
      {
         if (list[i].startsWith("s_"))
         {
            String[] parts = Strings.split(list[i], '_');

            if (parts.length != 0)
            {
               try
               {
                  // A name with too few parts, or with non-numeric parts, throws here and is
                  // skipped by the catch below.
                  short userId = Short.parseShort(parts[1]);
                  byte slot = Byte.parseByte(parts[2]);
                  Strings user = findEntryById(userId);

                  // Saves whose user id is not in the name table are skipped. Each element is
                  // {Strings user, Achievement slot}.
                  if (user != null)
                     saves.addElement(new Object[] { user, new Achievement(slot) });
               }
               catch (java.lang.Exception e) {}
            }
         }
      }
   }

   // Returns a raw Vector, so callers cast each element to Object[].
   return saves;
}

/** Frame counters of the held arrow keys */
private int upRepeatFrames;
private int downRepeatFrames;
private int leftRepeatFrames;
private int rightRepeatFrames;

/** Flags indicating which arrow keys are held */
private boolean upHeld;
/**
 * Set by press messages. Cleared by release messages, and by clearHeldKeys on scene switches and
 * on surface loss.
 */
private boolean downHeld;
private boolean leftHeld;
private boolean rightHeld;

/**
 * Off-screen Graphics that every frame paints into. flipBuffer copies its bitmap to the surface,
 * and MSG_RESIZE replaces that bitmap when the size changes.
 */
private Graphics screenBuffer;

/**
 * Static so flipBuffer can lock the surface from the game thread. Set in the constructor and
 * nulled after the loop ends.
 */
private static SurfaceHolder surfaceHolder;
/**
 * Created on the first surfaceCreated only. Later surface creations call resume instead.
 */
private Thread gameThread;

/**
 * exitRequested ends the frame loop. paused stops sceneManager.update, while painting goes on
 * every frame.
 */
private boolean exitRequested, paused = false;
/**
 * Set in the constructor and cleared when run finishes.
 */
static GameView instance;
/**
 * The owning activity. It is used for files, assets and resources, for starting other activities,
 * and is finished at shutdown.
 */
static AnimalTycoon2 activity;
/**
 * Created in run and holds the NUM_SOUNDS slots loaded there.
 */
SoundManager soundManager;

/**  Reference to display (scene manager) */
static WidgetContainer sceneManager;

/**
 * Current surface size. run first reads it from the view, and later updates come from MSG_RESIZE
 * payloads.
 */
static int screenWidth, screenHeight;
/**
 * 0 when height is at least width, so portrait or square. 1 for landscape.
 */
static byte orientation;
/**
 * Integer halves of the screen size, rounded down. Example: 481 pixels wide gives 240.
 */
static int halfWidth;
static int halfHeight;

/** Reference to current resources */
static Resources resources;

/** Vector of messages waiting */
private static Vector<Message> pendingMessages;

/**
 * imageFiles entries are {filename, Bitmap or null}. spriteCache entries are {Short image index,
 * Short width, Short height, TileSheet or null}. fontCache entries are {int[] parameters,
 * TextRenderer or null}.
 */
private static Vector<Object[]> imageFiles, spriteCache, fontCache;
/**
 * User entries loaded from at2users. Their ids link save file names to users.
 */
private static Vector<Strings> nameTable;
private static Random random;

/**
 * Wall-clock times of the current frame in milliseconds. frameTime decides how long the
 * frame-limiting sleep lasts.
 */
private long frameStartTime, frameEndTime, frameTime;

/**
 * Registers for surface callbacks and creates the message queue. That lets postMessage work before
 * the game thread exists; the thread itself starts in surfaceCreated.
 */
public GameView(AnimalTycoon2 coreRef)
{
   super(coreRef);
   surfaceHolder = getHolder();
   surfaceHolder.addCallback(this);

   setFocusable(true);
   activity = coreRef;

   // Initial capacity 10, growing 10 at a time.
   pendingMessages = new Vector<Message>(10, 10);
   exitRequested = false;

   instance = this;
   frameLimiting = true;
}

/**
 * 16.16 fixed-point division. The dividend is shifted left 32 in a long, then the quotient is
 * shifted right 16 to leave 16 fraction bits. Example: 3.0 (196608) / 2.0 (131072) gives 98304,
 * which is 1.5. The divisor must not be zero, or the long division throws ArithmeticException.
 */
public static final int fixedDivide(int dividend, int divisor)
{
   long shifted = ((long)dividend) << 32;

   // Shifting before dividing keeps the fraction bits that dividing first would lose. The net
   // shift of 16 leaves a 16.16 result, and the cast drops high bits of quotients beyond the int
   // range.
   return (int)(shifted / divisor >> 16);
}

/**
 * 16.16 fixed-point product. The 64-bit product carries 32 fraction bits, and shifting right 16
 * restores 16. Example: 1.5 (98304) times 2.0 (131072) is 12884901888, which shifts to 196608, or
 * 3.0. The arithmetic shift rounds negative results downward.
 */
public static final int fixedMultiply(int factor1, int factor2)
{
   long product = ((long)factor1) * factor2;

   return (int)(product >> 16);
}

/** Task function: construct, draw or update frame */
@Override
public final void run()
{
   int shortSide;

   resources = activity.getResources();

   // Density tier by the shorter side in pixels: below 320 is 0, below 480 is 1, below 600 is 2,
   // otherwise 3. Example: a 480 by 800 view has short side 480, so tier 2 and 26-pixel tiles.
   shortSide = Math.min(getWidth(), getHeight());

   if (shortSide < 320)
      densityIndex = 0;
   else if (shortSide < 480)
      densityIndex = 1;
   else if (shortSide < 600)
      densityIndex = 2;
   else
      densityIndex = 3;

   // Both start at the detected index. MSG_MAIN_MENU switches to menuDensity and MSG_START_GAME
   // to gameDensity, and images are reloaded only when the current index differs.
   menuDensity = densityIndex;
   gameDensity = densityIndex;

   // The registries must exist before loadImages and addFont fill them. The numbers only set the
   // starting capacity and growth step.
   imageFiles = new Vector<Object[]>(100, 50);
   spriteCache = new Vector<Object[]>(100, 50);
   fontCache = new Vector<Object[]>(2, 1);
   loadImages();

   // Both fonts use the size for the detected density; only the style differs.
   plainFontId = addFont(tileSizes[densityIndex], 32, 0);
   boldFontId = addFont(tileSizes[densityIndex], 32, 1);

   // Slots 0 and 1 hold the two music tracks and slots 2 to 12 the effects, matching the constants
   // above. All are loaded by path before any scene starts.
   soundManager = new SoundManager(NUM_SOUNDS);
   soundManager.load(MUSIC_MENU_SCREEN, "/music.mid", -1);
   soundManager.load(MUSIC_IN_GAME, "/ingame_music.mid", -1);
   soundManager.load(SOUND_BUILDING_ADDED, "/building.amr", 1);
   soundManager.load(SOUND_WIN, "/win.amr", 1);
   soundManager.load(SOUND_LOSE, "/lose.amr", 1);
   soundManager.load(SOUND_COIN, "/coin.amr", 1);
   soundManager.load(SOUND_TRASH, "/trash.amr", 1);
   soundManager.load(SOUND_ZOO_OPENS, "/zoo_opens.amr", 1);
   soundManager.load(SOUND_ZOO0, "/zoo_env0.amr", 1);
   soundManager.load(SOUND_ZOO1, "/zoo_env1.amr", 1);
   soundManager.load(SOUND_ZOO2, "/zoo_env2.amr", 1);
   soundManager.load(SOUND_ZOO3, "/zoo_env3.amr", 1);
   soundManager.load(SOUND_ZOO4, "/zoo_env4.amr", 1);

   try
   {
      // Optional asset. readAsset returns null when it is missing, and any error is ignored,
      // leaving gmgEnabled false. Each line is lowercased and split at '='. Only a line with
      // exactly two parts that trim to gmg and on enables it, for example GMG = On.
      byte[] gmgBytes = readAsset("gmg.txt");

      if (gmgBytes != null)
      {
         String gmgString = new String(gmgBytes, "UTF-8");
         String[] gmgLines = Strings.split(gmgString, '\n');

         for (int n = 0; n < gmgLines.length; n++)
         {
            String[] split = Strings.split(gmgLines[n].toLowerCase(), '=');

            if ((split.length == 2) && split[0].trim().equals("gmg") && split[1].trim().equals("on"))
            {
               gmgEnabled = true;
               break;
            }
         }
      }
   }
   catch (java.lang.Exception ex)
   {}

   // The screen size is read here, once the view has a size. Later changes arrive as MSG_RESIZE.
   screenWidth = getWidth();
   screenHeight = getHeight();
   halfWidth = (screenWidth) / 2;
   halfHeight = (screenHeight) / 2;
   orientation = (screenHeight >= screenWidth) ? (byte)0 : (byte)1;

   // Root container for every scene, with a viewport covering the whole screen.
   sceneManager = new WidgetContainer();
   sceneManager.setViewport(0, 0, screenWidth, screenHeight);

   random = new Random();

   // Loads user entries before any scene can list save games or create users.
   loadNameTable();

   // The buffer must exist before redraw, which clears it and flips it to the surface.
   screenBuffer = new Graphics();

   redraw();

   // Starts the startup chain. Splash type 1 is given MSG_SPLASH_SECOND, splash type 0 is given
   // MSG_LOAD_SETTINGS, and loading then leads to the first-run scene or the start dialog.
   postMessage(new Message(MSG_REDRAW));
   postMessage(new Message(MSG_SPLASH_FIRST));

   while (!exitRequested)
   {
      // Taken before the queue is drained, so message handling counts toward the 50 ms frame
      // budget.
      frameStartTime = System.currentTimeMillis();

      // Scan message queue
      synchronized (pendingMessages)
      {
         // Handlers run with the queue lock held, so postMessage from the UI thread waits through
         // the whole drain, including any image reload. Messages posted by handlers go to the end
         // and are handled in this same drain, because the loop runs until the queue is empty.
         while (!pendingMessages.isEmpty())
         {
            // The message stays at the head until its handler returns; it is removed at the bottom
            // of the loop.
            Message message = pendingMessages.elementAt(0);
            Widget uiElement;

            switch (message.id)
            {
               case MSG_REDRAW:
                  redraw();
                  break;

               // Marks the whole screen dirty so the next paint redraws every widget, without
               // clearing the buffer.
               case MSG_REPAINT:
                  sceneManager.invalidate(0, 0, screenWidth, screenHeight);
                  break;

               // Key presses go to the widget that the scene manager names for that key. With no
               // handler set, the key does nothing.
               case MSG_KEY_SELECT_PRESSED:
                  uiElement = sceneManager.selectHandler;

                  if (uiElement != null)
                     uiElement.onSelectKey();
                  break;

               case MSG_KEY_UP_PRESSED:
                  // Starts the repeat delay: the counter must climb from -5 to 3 before the first
                  // repeat.
                  upHeld = true;
                  upRepeatFrames = -5;

                  uiElement = sceneManager.upHandler;

                  if (uiElement != null)
                     uiElement.onUpKey();
                  break;

               case MSG_KEY_DOWN_PRESSED:
                  downHeld = true;
                  downRepeatFrames = -5;

                  uiElement = sceneManager.downHandler;

                  if (uiElement != null)
                     uiElement.onDownKey();
                  break;

               case MSG_KEY_LEFT_PRESSED:
                  leftHeld = true;
                  leftRepeatFrames = -5;

                  uiElement = sceneManager.leftHandler;

                  if (uiElement != null)
                     uiElement.onLeftKey();
                  break;

               case MSG_KEY_RIGHT_PRESSED:
                  rightHeld = true;
                  rightRepeatFrames = -5;

                  uiElement = sceneManager.rightHandler;

                  if (uiElement != null)
                     uiElement.onRightKey();
                  break;

               // Menu and back keys keep no held state and never repeat.
               case MSG_MENU_PRESSED:
                  uiElement = sceneManager.menuHandler;

                  if (uiElement != null)
                     uiElement.onMenuKey();
                  break;

               case MSG_BACK_PRESSED:
                  uiElement = sceneManager.backHandler;

                  if (uiElement != null)
                     uiElement.onBack();
                  break;

               // Release only stops repeats for that direction.
               case MSG_KEY_UP_RELEASED:
                  upHeld = false;
                  break;

               case MSG_KEY_DOWN_RELEASED:
                  downHeld = false;
                  break;

               case MSG_KEY_LEFT_RELEASED:
                  leftHeld = false;
                  break;

               case MSG_KEY_RIGHT_RELEASED:
                  rightHeld = false;
                  break;

               case MSG_KEY_UP_REPEAT:
                  uiElement = sceneManager.upHandler;

                  if (uiElement != null)
                     uiElement.onUpRepeat();
                  break;

               case MSG_KEY_DOWN_REPEAT:
                  uiElement = sceneManager.downHandler;

                  if (uiElement != null)
                     uiElement.onDownRepeat();
                  break;

               case MSG_KEY_LEFT_REPEAT:
                  uiElement = sceneManager.leftHandler;

                  if (uiElement != null)
                     uiElement.onLeftRepeat();
                  break;

               case MSG_KEY_RIGHT_REPEAT:
                  uiElement = sceneManager.rightHandler;

                  if (uiElement != null)
                     uiElement.onRightRepeat();
                  break;

               // Payload is Integer[]{x, y} from onTouchEvent. findTarget handles the press at
               // that point, and later drags and the release go to whatever sceneManager.hitTarget
               // holds.
               case MSG_PRESSED:
               {
                  Integer[] coords = (Integer[])message.payload;
                  int x = coords[0].intValue();
                  int y = coords[1].intValue();

                  sceneManager.findTarget(x, y);
                  break;
               }

               case MSG_DRAGGED:
               {
                  Integer[] coords = (Integer[])message.payload;
                  int x = coords[0].intValue();
                  int y = coords[1].intValue();

                  // Drags while there is no hit target are dropped.
                  if (sceneManager.hitTarget != null)
                     sceneManager.hitTarget.onDrag(x, y);
                  break;
               }

               case MSG_RELEASED:
               {
                  Integer[] coords = (Integer[])message.payload;
                  int x = coords[0].intValue();
                  int y = coords[1].intValue();

                  // hitTarget is cleared after touch-up, so a drag without a new press reaches no
                  // widget.
                  if (sceneManager.hitTarget != null)
                  {
                     sceneManager.hitTarget.onTouchUp(x, y);
                     sceneManager.hitTarget = null;
                  }
                  break;
               }

               case MSG_RESIZE:
               {
                  // Payload is int[]{width, height} from surfaceChanged.
                  int[] size = (int[])message.payload;

                  screenWidth = size[0];
                  screenHeight = size[1];
                  halfWidth = (screenWidth) / 2;
                  halfHeight = (screenHeight) / 2;
                  orientation = (screenHeight >= screenWidth) ? (byte)0 : (byte)1;

                  // Recreate the back buffer when its size no longer matches.
                  // The bitmap is reallocated only when the size changed. The old one is recycled
                  // before it is replaced, and the canvas is rebound so later drawing goes into
                  // the new bitmap.
                  if ((screenBuffer.bitmap.getWidth() != screenWidth) || (screenBuffer.bitmap.getHeight() != screenHeight))
                  {
                     screenBuffer.bitmap.recycle();
                     screenBuffer.bitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
                     screenBuffer.canvas.setBitmap(screenBuffer.bitmap);
                  }

                  // The new size goes to the root container and the whole screen is marked dirty.
                  // The buffer is cleared to black and shown, then the scene refreshes for the new
                  // layout.
                  sceneManager.setViewport(0, 0, screenWidth, screenHeight);
                  sceneManager.invalidate(0, 0, screenWidth, screenHeight);
                  clearScreen(screenWidth, screenHeight);
                  sceneManager.refresh();
                  break;
               }

               // Posted by pause, which has already set paused, so update stopped before this
               // runs. This handler pauses the scene and suspends sounds.
               case MSG_PAUSE:
                  sceneManager.pause();
                  soundManager.suspendAll();
                  break;

               case MSG_RESUME:
                  sceneManager.resume();
                  soundManager.resumeAll();
                  break;

               // Payload is Message[]. Each one is appended behind everything already queued, so
               // the batch runs in order after earlier messages, still within this drain.
               case MSG_BATCH:
               {
                  Message[] messages = (Message[])message.payload;

                  for (int i = 0; i < messages.length; i++)
                  {
                     postMessage(messages[i]);
                  }
                  break;
               }

               // Scene switches share one pattern: clear the root, drop decoded images and fonts,
               // reset held keys, add the new scene and refresh.
               case MSG_FIRST_RUN:
                  sceneManager.clear();
                  clearCaches();
                  clearHeldKeys();

                  sceneManager.addChild(new ShopScreen());
                  sceneManager.refresh();
                  break;

               case MSG_SET_LANGUAGE:
                  // The payload must be a Byte. The new language is written to the settings file
                  // right away.
                  language = ((Byte)message.payload).byteValue();
                  saveSettings();
                  break;

               // Menus run at menuDensity.
               case MSG_MAIN_MENU:
                  sceneManager.clear();
                  clearCaches();
                  clearHeldKeys();

                  // Menus run at menuDensity. Images are re-registered only when that differs
                  // from the density in use.
                  if (densityIndex != menuDensity)
                  {
                     densityIndex = menuDensity;
                     loadImages();
                  }

                  // Menu music restarts only when it is not already playing, so coming back to the
                  // menu keeps the track going. When it does restart, releaseAll is called first.
                  if (!soundManager.isPlaying(MUSIC_MENU_SCREEN))
                  {
                     soundManager.releaseAll();
                     soundManager.play(MUSIC_MENU_SCREEN, false);
                  }

                  sceneManager.addChild(new MainMenuScreen());
                  sceneManager.refresh();
                  break;

               // The dialog shows text 1 from Strings and is given MSG_EXIT and MSG_MAIN_MENU as
               // its two outcomes.
               case MSG_EXIT_CONFIRM:
                  sceneManager.clear();
                  clearCaches();
                  clearHeldKeys();
                  sceneManager.addChild(new DialogScreen(Strings.get(1), new Message(MSG_EXIT), new Message(MSG_MAIN_MENU)));
                  sceneManager.refresh();
                  break;

               // Only sets the flag. Messages queued behind it are still handled in this drain,
               // and then the loop exits and the cleanup after it runs.
               case MSG_EXIT:
                  soundManager.releaseAll();

                  exitRequested = true;
                  break;

               // Start dialog with text 0. Each outcome is a batch that sets music on or off and
               // then moves to splash type 2, which leads to the main menu.
               case MSG_START_SCREEN:
                  sceneManager.clear();
                  clearCaches();
                  clearHeldKeys();

                  sceneManager.addChild(new DialogScreen(Strings.get(0),
                        new Message(MSG_BATCH, new Message[] { new Message(MSG_SET_MUSIC, Boolean.TRUE), new Message(MSG_SPLASH_TO_MENU) }),
                        new Message(MSG_BATCH, new Message[] { new Message(MSG_SET_MUSIC, Boolean.FALSE), new Message(MSG_SPLASH_TO_MENU) })));
                  sceneManager.refresh();
                  break;

               // Payload must be a Boolean. On unmutes and starts menu music; off mutes and stops
               // every sound. Either way the settings file is rewritten with the new flag.
               case MSG_SET_MUSIC:
                  musicEnabled = ((Boolean)message.payload).booleanValue();

                  if (musicEnabled)
                  {
                     soundManager.muted = false;
                     soundManager.play(MUSIC_MENU_SCREEN, false);
                  }
                  else
                  {
                     soundManager.muted = true;
                     soundManager.stopAll();
                  }

                  saveSettings();
                  break;

               // Splash type 2 is given MSG_MAIN_MENU as its follow-up.
               case MSG_SPLASH_TO_MENU:
               {
                  sceneManager.clear();
                  clearCaches();
                  clearHeldKeys();

                  GameScreen splashScene = new GameScreen((byte)2, new Message(MSG_MAIN_MENU));
                  sceneManager.addChild(splashScene);
                  sceneManager.refresh();
                  break;
               }

               // Opens another activity and leaves the current scene as it is. Tier 0 uses Slide
               // and larger tiers use CoverFlowExample.
               case MSG_MORE_GAMES:
                  if (densityIndex == 0)
                  {
                     Intent intent = new Intent(activity, Slide.class);
                     activity.startActivity(intent);
                  }
                  else
                  {
                     Intent intent = new Intent(activity, CoverFlowExample.class);
                     activity.startActivity(intent);
                  }

                  break;

               // Payload is the profile name string, which goes to SaveSlotScreen.
               case MSG_NEW_GAME_MENU:
               {
                  String profileName = (String)message.payload;

                  sceneManager.clear();
                  clearCaches();
                  clearHeldKeys();

                  sceneManager.addChild(new SaveSlotScreen(profileName));
                  sceneManager.refresh();
                  break;
               }

               // Unlike the menu path, every sound is released before loading. Images are
               // re-registered at gameDensity only when it differs from the tier in use.
               case MSG_START_GAME:
               {
                  sceneManager.clear();
                  clearCaches();
                  clearHeldKeys();
                  soundManager.releaseAll();

                  if (densityIndex != gameDensity)
                  {
                     densityIndex = gameDensity;
                     loadImages();
                  }

                  // The payload is {Strings user, Achievement slot}, the same shape getSaveGames
                  // produces for each entry.
                  Object[] gameArgs = (Object[])message.payload;
                  Strings user = (Strings)gameArgs[0];
                  Achievement slot = (Achievement)gameArgs[1];

                  // The load task is given every sprite id and sound id the game scene uses, then
                  // added as the only child of the cleared root.
                  GameLoadTask game = new GameLoadTask(user, slot);

                  game.useSprite(borderSprite);
                  game.useSprite(scrollButtonsSprite);
                  game.useSprite(menuIconHlSprite);
                  game.useSprite(actionMenuIconHlSprite);
                  game.useSprite(actionMenuIconsSprite);
                  game.useSprite(softkeysSprite);
                  game.useSprite(mapCursorSprite);
                  game.useSprite(plusMinusIconsSprite);
                  game.useSprite(mapGrassSprite);
                  game.useSprite(mapGrass2Sprite);
                  game.useSprite(mapGrass3Sprite);
                  game.useSprite(mapGrass4Sprite);
                  game.useSprite(mapBeachTopSprite);
                  game.useSprite(mapBeachBottomSprite);
                  game.useSprite(mapBeachLeftSprite);
                  game.useSprite(mapBeachRightSprite);
                  game.useSprite(mapBeachTopLeftSprite);
                  game.useSprite(mapBeachTopRightSprite);
                  game.useSprite(mapBeachBottomLeftSprite);
                  game.useSprite(mapBeachBottomRightSprite);
                  game.useSprite(mapBeachTopLeftInnerSprite);
                  game.useSprite(mapBeachTopRightInnerSprite);
                  game.useSprite(mapBeachBottomLeftInnerSprite);
                  game.useSprite(mapBeachBottomRightInnerSprite);
                  game.useSprite(mapRoadLeftRightSprite);
                  game.useSprite(mapRoadUpDownSprite);
                  game.useSprite(mapRoadCrossSprite);
                  game.useSprite(mapRoadLeftDownSprite);
                  game.useSprite(mapRoadRightDownSprite);
                  game.useSprite(mapRoadLeftUpSprite);
                  game.useSprite(mapRoadRightUpSprite);
                  game.useSprite(mapRoadLeftRightUpSprite);
                  game.useSprite(mapRoadLeftUpDownSprite);
                  game.useSprite(mapRoadRightUpDownSprite);
                  game.useSprite(mapRoadLeftRightDownSprite);
                  game.useSprite(grassFadeOutSprite);
                  game.useSprite(mapIceCreamShopSprite);
                  game.useSprite(mapFrenchFriesShopSprite);
                  game.useSprite(mapBurgerStoreSprite);
                  game.useSprite(mapRestroomSprite);
                  game.useSprite(mapZooEntranceSprite);
                  game.useSprite(manSprite);
                  game.useSprite(womanSprite);
                  game.useSprite(childSprite);
                  game.useSprite(child2Sprite);
                  game.useSprite(child3Sprite);
                  game.useSprite(animalKeeperSprite);
                  game.useSprite(cleanerSprite);
                  game.useSprite(greenKeeperSprite);
                  game.useSprite(mapPolarSprite);
                  game.useSprite(mapPolar2Sprite);
                  game.useSprite(mapPolar3Sprite);
                  game.useSprite(mapPolar4Sprite);
                  game.useSprite(mapDesertSprite);
                  game.useSprite(mapDesert2Sprite);
                  game.useSprite(mapDesert3Sprite);
                  game.useSprite(mapDesert4Sprite);
                  game.useSprite(mapSwampSprite);
                  game.useSprite(mapSwamp2Sprite);
                  game.useSprite(mapSwamp3Sprite);
                  game.useSprite(mapSwamp4Sprite);
                  game.useSprite(mapPlainLandsSprite);
                  game.useSprite(mapPlainLands2Sprite);
                  game.useSprite(mapPlainLands3Sprite);
                  game.useSprite(mapPlainLands4Sprite);
                  game.useSprite(mapMountainSprite);
                  game.useSprite(mapMountain2Sprite);
                  game.useSprite(mapMountain3Sprite);
                  game.useSprite(mapMountain4Sprite);
                  game.useSprite(mapJungleSprite);
                  game.useSprite(mapJungle2Sprite);
                  game.useSprite(mapJungle3Sprite);
                  game.useSprite(mapJungle4Sprite);
                  game.useSprite(snowLeopardSprite);
                  game.useSprite(penguinSprite);
                  game.useSprite(polarBearSprite);
                  game.useSprite(sealSprite);
                  game.useSprite(lionSprite);
                  game.useSprite(elephantSprite);
                  game.useSprite(giraffeSprite);
                  game.useSprite(rhinocerosSprite);
                  game.useSprite(camelSprite);
                  game.useSprite(gorillaSprite);
                  game.useSprite(grizzlyBearSprite);
                  game.useSprite(crocodileSprite);
                  game.useSprite(bengalTigerSprite);
                  game.useSprite(zebraSprite);
                  game.useSprite(jaguarSprite);
                  game.useSprite(pandaSprite);
                  game.useSprite(kangarooSprite);
                  game.useSprite(gazelleSprite);
                  game.useSprite(flamingoSprite);
                  game.useSprite(horseSprite);
                  game.useSprite(buildingIconsSprite);
                  game.useSprite(emoticonsSprite);
                  game.useSprite(clockSprite);
                  game.useSprite(hudIconsSprite);
                  game.useSprite(hudFontSprite);
                  game.useSprite(trashSprite);
                  game.useSprite(foodSprite);
                  game.useSprite(coinSprite);
                  game.useSprite(fencePlainLandsSprite);
                  game.useSprite(fenceDesertSprite);
                  game.useSprite(fencePolarSprite);
                  game.useSprite(fenceSwampSprite);
                  game.useSprite(fenceMountainSprite);
                  game.useSprite(fenceJungleSprite);
                  game.useSprite(treeSprite);
                  game.useSprite(palmSprite);
                  game.useSprite(palm2Sprite);
                  game.useSprite(plantSprite);
                  game.useSprite(plant2Sprite);
                  game.useSprite(plantAnimalSprite);
                  game.useSprite(flowerSprite);
                  game.useSprite(wcDoorSprite);
                  // Sound ids are cast to byte. All of them are below NUM_SOUNDS.
                  game.useSound((byte)SOUND_BUILDING_ADDED);
                  game.useSound((byte)SOUND_COIN);
                  game.useSound((byte)SOUND_TRASH);
                  game.useSound((byte)SOUND_ZOO0);
                  game.useSound((byte)SOUND_ZOO1);
                  game.useSound((byte)SOUND_ZOO2);
                  game.useSound((byte)SOUND_ZOO3);
                  game.useSound((byte)SOUND_ZOO4);
                  game.useSound((byte)MUSIC_IN_GAME);

                  sceneManager.addChild(game);
                  sceneManager.refresh();
                  break;
               }

               // Adds a widget built by the sender. Unlike the other switches, caches and the
               // current tier are kept, so decoded images stay in memory.
               case MSG_SHOW_SCREEN:
               {
                  sceneManager.clear();
                  clearHeldKeys();

                  Widget screen = (Widget)message.payload;
                  sceneManager.addChild(screen);
                  sceneManager.refresh();
                  break;
               }

               // Payload is an Integer percentage for SoundManager. It is written to disk only by
               // a later MSG_SAVE_SETTINGS or another settings save.
               case MSG_SET_VOLUME:
                  soundManager.setVolumePercent(((Integer)message.payload).intValue());
                  break;

               case MSG_SAVE_SETTINGS:
                  saveSettings();
                  break;

               // Payload {Widget, Message}: delivers the message to that widget on the game
               // thread. A null widget is ignored.
               case MSG_FORWARD:
               {
                  Object[] args = (Object[])message.payload;

                  uiElement = (Widget)args[0];

                  if (uiElement != null)
                     uiElement.onMessage((Message)args[1]);
                  break;
               }

               // Payload {String text, target}. A target that is not a TextLabel2 is ignored.
               case MSG_SET_LABEL_TEXT:
               {
                  Object[] args = (Object[])message.payload;

                  String newLabelText = (String)args[0];

                  Object target = args[1];

                  if (target instanceof TextLabel2)
                     ((TextLabel2)target).setText(newLabelText);

                  break;
               }

               // Splash type 0, given MSG_LOAD_SETTINGS as its follow-up.
               case MSG_SPLASH_SECOND:
               {
                  sceneManager.clear();
                  clearCaches();
                  clearHeldKeys();

                  GameScreen splashScene = new GameScreen((byte)0, new Message(MSG_LOAD_SETTINGS));
                  sceneManager.addChild(splashScene);
                  sceneManager.refresh();
                  break;
               }

               // First scene of startup: splash type 1, given MSG_SPLASH_SECOND as its follow-up.
               case MSG_SPLASH_FIRST:
               {
                  sceneManager.clear();
                  clearCaches();
                  clearHeldKeys();

                  GameScreen splashScene = new GameScreen((byte)1, new Message(MSG_SPLASH_SECOND));
                  sceneManager.addChild(splashScene);
                  sceneManager.refresh();
                  break;
               }

               // A missing or unreadable at2conf leads to the first-run scene; a readable one
               // leads to the start dialog.
               case MSG_LOAD_SETTINGS:
                  if (!loadSettings())
                     postMessage(new Message(MSG_FIRST_RUN));
                  else
                     postMessage(new Message(MSG_START_SCREEN));
                  break;

               // Unknown ids are removed without effect.
               default:
                  break;
            }

            // Removing only after handling keeps the handled message at the head while new ones
            // append behind it.
            pendingMessages.removeElementAt(0);
         }
      }

      // Repeat generation runs after the drain, so a repeat posted here is handled in the next
      // frame.
      if (upHeld)
      {
         if (++upRepeatFrames >= 3)
         {
            upRepeatFrames = 0;
            postMessage(upRepeatMessage);
         }
      }

      if (downHeld)
      {
         if (++downRepeatFrames >= 3)
         {
            downRepeatFrames = 0;
            postMessage(downRepeatMessage);
         }
      }

      if (leftHeld)
      {
         if (++leftRepeatFrames >= 3)
         {
            leftRepeatFrames = 0;
            postMessage(leftRepeatMessage);
         }
      }

      if (rightHeld)
      {
         if (++rightRepeatFrames >= 3)
         {
            rightRepeatFrames = 0;
            postMessage(rightRepeatMessage);
         }
      }

      // While paused the scene is not updated, but it is still painted each frame.
      if (!paused)
         sceneManager.update();

      sceneManager.paint(screenBuffer);

      // The buffer is shown only when the scene reports changes; otherwise the surface keeps the
      // previous frame.
      if (sceneManager.needsRedraw)
         flipBuffer();

      frameEndTime = System.currentTimeMillis();
      frameTime = frameEndTime - frameStartTime;

      // Example: a frame that took 12 ms sleeps 38 ms, and one that took 60 ms does not sleep at
      // all.
      if (frameLimiting && (frameTime < 50))
      {
         try { Thread.sleep(50 - frameTime); }
         catch (java.lang.Exception ex) {}
      }
   }

   // Runs once the loop ends. Decoded images are recycled, sounds released, the activity finished
   // and the shared statics cleared.
   clearCaches();
   soundManager.releaseAll();
   activity.finish();
   activity = null;
   instance = null;
   sceneManager = null;
   imageFiles = null;
   spriteCache = null;
   fontCache = null;
   surfaceHolder = null;
   resources = null;
}

/**
 * Reads a whole asset into a byte array in 128-byte chunks. Returns null if the asset cannot be
 * opened or read.
 */
private static byte[] readAsset(String filename)
{
   int readBytes;
   byte[] buffer = new byte[128], result = null;
   InputStream is = null;

   try
   {
      is = activity.getAssets().open(filename);
      readBytes = 0;

      ByteArrayOutputStream output = new ByteArrayOutputStream();

      // read returns -1 at the end; a read of zero bytes adds nothing and the loop goes on.
      while (readBytes != -1)
      {
         readBytes = is.read(buffer);

         if (readBytes > 0)
            output.write(buffer, 0, readBytes);
      }

      result = output.toByteArray();
   }
   catch (Exception e) {}
   finally
   {
      if (is != null)
         try { is.close(); } catch (java.lang.Exception ex) {}
   }

   return result;
}

/**
 * Registers a file name and returns its index, which is the list size before adding. The bitmap
 * slot stays null until loadBitmap decodes it. Example: the first call after a reset returns 0.
 */
private static short addImage(String filename)
{
   short index = (short)imageFiles.size();
   Object[] imageFile = new Object[2];

   imageFile[0] = filename;
   imageFile[1] = null;

   imageFiles.addElement(imageFile);

   return index;
}

/**
 * Registers a sprite over an image index with a frame size and returns the sprite index, which is
 * the list size before adding. The TileSheet slot stays null until getSprite builds it.
 */
private static short addSprite(int imageFileIndex, int w, int h)
{
   short spriteIndex;
   Object[] sprite = new Object[4];

   spriteIndex = (short)spriteCache.size();

   sprite[0] = new Short((short)imageFileIndex);
   sprite[1] = new Short((short)w);
   sprite[2] = new Short((short)h);
   sprite[3] = null;

   spriteCache.addElement(sprite);

   return spriteIndex;
}

/**
 * Registers font parameters {size, 32, style} and returns the index. The renderer is built on the
 * first getFont call and dropped again by clearCaches.
 */
private static short addFont(int size, int face, int style)
{
   int index = fontCache.size();
   Object[] font = new Object[2];
   int[] fontParams = new int[3];

   fontParams[0] = size;
   fontParams[1] = 32;
   fontParams[2] = style;

   font[0] = fontParams;
   font[1] = null;

   fontCache.addElement(font);

   return (short)index;
}

/**
 * Returns the TileSheet for a sprite id, decoding its image and building the sheet on first use
 * and caching it in the entry. Returns null for an id out of range or an image that fails to load;
 * the next call then tries again.
 */
static TileSheet getSprite(int index)
{
   Object[] sprite;
   short width, height, imgIndex;
   Bitmap image;

   TileSheet result = null;

   try
   {
      sprite = spriteCache.elementAt(index);

      if (sprite[3] == null)
      {
         imgIndex = ((Short)sprite[0]).shortValue();
         width = ((Short)sprite[1]).shortValue();
         height = ((Short)sprite[2]).shortValue();
         image = loadBitmap(imgIndex);

         if (image != null)
         {
            // A size of zero or less makes the whole image one sheet; otherwise the image is cut
            // into frames of that size.
            if ((width <= 0) || (height <= 0))
               sprite[3] = new TileSheet(image);
            else
               sprite[3] = new TileSheet(image, width, height);
         }
      }

      result = (TileSheet)sprite[3];
   }
   catch (java.lang.Exception e) {}

   return result;
}

/**
 * Returns the TextRenderer for a font id, building it from the stored parameters on first use.
 * Returns null if the id is out of range or construction throws.
 */
static TextRenderer getFont(int index)
{
   Object[] font;
   int[] fontParams;

   TextRenderer result = null;

   try
   {
      font = fontCache.elementAt(index);
      fontParams = (int[])font[0];

      if (font[1] == null)
         font[1] = new TextRenderer(fontParams[0], fontParams[1], fontParams[2]);

      result = (TextRenderer)font[1];
   }
   catch (java.lang.Exception ex) {}

   return result;
}

/**
 * Decodes an image by index and caches the Bitmap in imageFiles. The extension is stripped to form
 * a drawable name, and a tier-prefixed drawable is preferred. Example: border.png at tier 1 looks
 * up s320_border, then border.
 */
private static Bitmap loadBitmap(int index)
{
   String filename, resourceName, densityPrefix;
   Object[] imageFile;
   int identifier;
   BitmapFactory.Options options;

   Bitmap result = null;

   try
   {
      imageFile = imageFiles.elementAt(index);

      if (imageFile[1] == null)
      {
         filename = (String)imageFile[0];

         // A name without a dot throws here, and the catch returns null.
         resourceName = filename.substring(0, filename.lastIndexOf("."));

         // Density specific drawable first, plain drawable as fallback
         densityPrefix = densityIndex == 0 ? "s240_" : (densityIndex == 1 ? "s320_" : (densityIndex == 2 ? "s480_" : "s600_"));

         identifier = resources.getIdentifier(densityPrefix + resourceName, "drawable", "dordalix.at2free");

         if (identifier == 0)
            identifier = resources.getIdentifier(resourceName, "drawable", "dordalix.at2free");

         options = new BitmapFactory.Options();
         // With scaling off, the decoded pixel size stays as stored, so the frame tables for the
         // chosen tier match the bitmap.
         options.inScaled = false;

         imageFile[1] = BitmapFactory.decodeResource(resources, identifier, options);
      }

      result = (Bitmap)imageFile[1];
   }
   catch (java.lang.Throwable t) {}

   return result;
}

/**
 * Frees one sprite's bitmap early. It recycles the image the sprite uses and clears both cached
 * entries, so the next getSprite decodes it again. loadImages gives each sprite its own image, so
 * no other sprite loses its bitmap.
 */
static void recycleSprite(int index)
{
   Object[] sprite;
   Object[] imageFile;
   int imgIndex;

   try
   {
      sprite = spriteCache.elementAt(index);
      imgIndex = ((Short)sprite[0]).shortValue();

      // An invalid image index is ignored, but the sheet is still dropped below.
      try
      {
         imageFile = imageFiles.elementAt(imgIndex);

         if (imageFile[1] != null)
            ((Bitmap)imageFile[1]).recycle();
         imageFile[1] = null;
      }
      catch (java.lang.Exception e) {}

      sprite[3] = null;
   }
   catch (java.lang.Exception ex) {}
}

/**
 * Recycles every decoded bitmap and drops all cached sheets and renderers while keeping the
 * registrations. Ids stay valid and are rebuilt on demand. The message handlers clear the scene
 * before calling this.
 */
private static void clearCaches()
{
   int index, cacheIndex;
   Object[] obj;

   for (index = 0; index < imageFiles.size(); index++)
   {
      obj = imageFiles.elementAt(index);

      if (obj[1] != null)
         ((Bitmap)obj[1]).recycle(); 
      obj[1] = null;
   }

   for (cacheIndex = 0; cacheIndex < spriteCache.size(); cacheIndex++)
      spriteCache.elementAt(cacheIndex)[3] = null;

   for (cacheIndex = 0; cacheIndex < fontCache.size(); cacheIndex++)
   {
      obj = fontCache.elementAt(cacheIndex);

      obj[1] = null;
   }

   // Requests a collection once the references are gone.
   System.gc();
}

/**
 * Linear search with case-sensitive equals. Returns the first match, or null.
 */
static Strings findEntryByName(String name)
{
   Strings entry;

   for (int n = 0; n < nameTable.size(); n++)
   {
      entry = nameTable.elementAt(n);

      if (entry.name.equals(name))
         return entry;
   }

   return null;
}

/**
 * Returns the existing entry, or appends one whose id is one above the highest in the table, so an
 * empty table gives 1. Example: ids 1 and 4 give the new entry id 5. Nothing is written to disk
 * here; saveNameTable must be called to keep it.
 */
static Strings getOrCreateEntry(String name)
{
   Strings entry, newEntry;
   short highestID;

   entry = findEntryByName(name);

   if (entry == null)
   {
      highestID = 0;

      for (int n = 0; n < nameTable.size(); n++)
      {
         entry = nameTable.elementAt(n);

         if (entry.id > highestID)
            highestID = entry.id;
      }

      newEntry = new Strings(name, (short)(highestID + 1));
      nameTable.addElement(newEntry);
      return newEntry;
   }

   return entry;
}

/**
 * Linear search by id, used to match save file names to users. Returns null when no entry has that
 * id.
 */
private static Strings findEntryById(short id)
{
   Strings entry;

   for (int n = 0; n < nameTable.size(); n++)
   {
      entry = nameTable.elementAt(n);

      if (entry.id == id)
         return entry;
   }

   return null;
}

/**
 * File format: a short count, then for each entry a UTF name, a short id and an int of unlocked
 * levels. It must stay in step with saveNameTable. If the file does not exist, the table stays
 * empty.
 */
private static void loadNameTable()
{
   DataInputStream dataStream;

   // A new empty table replaces any earlier one before reading.
   nameTable = new Vector<Strings>();

   if (fileExists("at2users"))
   {
      // readFile returns null on failure; the first read then throws, and the catch leaves the
      // table empty.
      dataStream = readFile("at2users");

      try
      {
         short size, id;
         int unlockedLevels;
         String name;

         try
         {
            size = dataStream.readShort();

            for (int n = 0; n < size; n++)
            {
               name = dataStream.readUTF();
               id = dataStream.readShort();
               unlockedLevels = dataStream.readInt();

               Strings entry = new Strings(name, id, unlockedLevels);

               nameTable.addElement(entry);
            }
         }
         catch (java.lang.Exception e)
         {
            // On any read error the table starts empty, as with no file, rather than left partly
            // filled.
            nameTable = new Vector<Strings>();
         }
      }
      finally
      {
         try { dataStream.close(); } 
         catch (java.lang.Exception ex) {}
      }
   }
}

/**
 * Serializes the whole table in memory, then writes at2users in one saveFile call that replaces
 * the old file. Errors are swallowed.
 */
static void saveNameTable()
{
   ByteArrayOutputStream byteStream;
   DataOutputStream dataStream;
   Strings entry;

   byteStream = new ByteArrayOutputStream();
   dataStream = new DataOutputStream(byteStream);

   try
   {
      try
      {
         // Writes the same layout loadNameTable reads: count, then name, id and unlocked levels for
         // each entry.
         dataStream.writeShort(nameTable.size());

         for (int n = 0; n < nameTable.size(); n++)
         {
            entry = nameTable.elementAt(n);

            dataStream.writeUTF(entry.name);
            dataStream.writeShort(entry.id);
            dataStream.writeInt(entry.unlockedLevels);
         }
      }
      finally
      {
         try { dataStream.close(); }
         catch (java.lang.Exception ex) {}
      }

      saveFile("at2users", byteStream.toByteArray());
   }
   catch (java.lang.Exception e) {}
}

/**
 * Sets paused at once on the calling thread, so update stops from the next frame, and queues
 * MSG_PAUSE for the scene and sounds. A second call while paused posts nothing.
 */
final void pause()
{
   if (!paused)
   {
      paused = true;

      postMessage(new Message(MSG_PAUSE));
   }
}

/**
 * Clears paused at once and queues MSG_RESUME. A call while not paused posts nothing.
 */
final void resume()
{
   if (paused)
   {
      paused = false;

      postMessage(new Message(MSG_RESUME));
   }
}

/**
 * Only queues the new size; the game thread applies it in MSG_RESIZE.
 */
@Override
public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
{
   postMessage(new Message(MSG_RESIZE, new int[] {width, height} ));
}

/**
 * The first creation starts the game thread. Later ones follow a surfaceDestroyed, which paused
 * the game, so they resume it.
 */
@Override
public final void surfaceCreated(SurfaceHolder holder)
{
   if (gameThread == null)
   {
      gameThread = new Thread(this);
      gameThread.start();
   }
   else
      resume();
}

/**
 * Pauses the game and drops held arrows, because their release events may not reach this view once
 * the surface is gone.
 */
@Override
public final void surfaceDestroyed(SurfaceHolder holder)
{
   pause();
   clearHeldKeys();
}

/**
 * Ends the frame loop after the current frame. The cleanup after the loop still releases sounds
 * and finishes the activity.
 */
final void requestExit()
{
   exitRequested = true;
}

/**
 * Appends to the queue under its lock. It is callable from the UI thread, and from handlers inside
 * the drain because the lock is reentrant. Null is ignored.
 */
static void postMessage(Message message)
{
   synchronized (pendingMessages)
   {
      if (message != null)
         pendingMessages.addElement(message);
   }
}

/**
 * Appends every non-null message under one lock, so they stay together and in order.
 */
static void postMessages(Message[] messages)
{
   synchronized (pendingMessages)
   {
      if (messages != null)
      {
         for (int n = 0; n < messages.length; n++)
         {
            if (messages[n] != null)
               pendingMessages.addElement(messages[n]);
         } 
      }
   }
}

/**
 * Turns D-pad presses and Enter into queued press messages; Enter and centre both select. Only the
 * first event of a press counts (repeat count 0), since the loop makes its own repeats. Other keys
 * return false and are left to the platform.
 */
@Override
public final boolean onKeyDown(int keyCode, KeyEvent event)
{
   boolean result = false;

   if (event.getRepeatCount() == 0)
   {
      switch (keyCode)
      {
         case KeyEvent.KEYCODE_DPAD_UP:
            postMessage(upPressMessage);
            result = true;
            break;
         case KeyEvent.KEYCODE_DPAD_DOWN:
            postMessage(downPressMessage);
            result = true;
            break;
         case KeyEvent.KEYCODE_DPAD_LEFT:
            postMessage(leftPressMessage);
            result = true;
            break;
         case KeyEvent.KEYCODE_DPAD_RIGHT:
            postMessage(rightPressMessage);
            result = true;
            break;
         case KeyEvent.KEYCODE_DPAD_CENTER:
            postMessage(selectPressMessage);
            result = true;
            break;
         case KeyEvent.KEYCODE_ENTER:
            postMessage(selectPressMessage);
            result = true;

            break;
      }
   }

   return result;
}

/**
 * Posts release messages for the four arrows only. Select has no release, and other keys return
 * false.
 */
@Override
public final boolean onKeyUp(int keyCode, KeyEvent event)
{
   boolean result = true;

   switch (keyCode)
   {
      case KeyEvent.KEYCODE_DPAD_UP:
         postMessage(upReleaseMessage);
         break;
      case KeyEvent.KEYCODE_DPAD_DOWN:
         postMessage(downReleaseMessage);
         break;
      case KeyEvent.KEYCODE_DPAD_LEFT:
         postMessage(leftReleaseMessage);
         break;
      case KeyEvent.KEYCODE_DPAD_RIGHT:
         postMessage(rightReleaseMessage);
         break;
      default:
         result = false;
         break;
   }

   return result;
}

/**
 * Turns down, move and up actions into messages, with the touch point truncated to int. Other
 * actions leave message null, which postMessage ignores. Every event returns true so the view
 * keeps receiving the gesture.
 */
@Override
public final boolean onTouchEvent(MotionEvent event)
{
   Message message = null;

   int action = event.getAction();
   int x = (int)event.getX();
   int y = (int)event.getY();

   if (action == MotionEvent.ACTION_DOWN)
      message = new Message(MSG_PRESSED, new Integer[] { new Integer(x), new Integer(y) });
   else if (action == MotionEvent.ACTION_UP)
      message = new Message(MSG_RELEASED, new Integer[] { new Integer(x), new Integer(y) });
   else if (action == MotionEvent.ACTION_MOVE)
      message = new Message(MSG_DRAGGED, new Integer[] { new Integer(x), new Integer(y) });

   postMessage(message);

   return true;
}

/** Registers all images and sprites for the current density */
private static void loadImages()
{
    // Registration order fixes every image and sprite index. Because the sequence is the same on
    // each call, a reload after a density change gives each sprite the same id with new frame
    // sizes. Callers in the message loop run clearCaches first, so old bitmaps are already
    // recycled before the lists are emptied. The font cache is not touched here.
    imageFiles.removeAllElements();
    spriteCache.removeAllElements();

    // These four images have no sprite but still take image indexes 0 to 3, which shifts every
    // later image index.
    addImage("app1.png");
    addImage("app2.png");
    addImage("app3.png");
    addImage("operator.png");

    borderSprite = addSprite(addImage("border.png"), borderWidths[densityIndex], borderHeights[densityIndex]);
    border2Sprite = addSprite(addImage("border2.png"), borderWidths[densityIndex], borderHeights[densityIndex]);
    scrollButtonsSprite = addSprite(addImage("scroll_buttons.png"), scrollButtonsWidths[densityIndex], scrollButtonsHeights[densityIndex]);
    menuIconsSprite = addSprite(addImage("menu_icons.png"), menuIconsWidths[densityIndex], menuIconsHeights[densityIndex]);
    menuGorillaSprite = addSprite(addImage("menu_gorilla.png"), menuGorillaWidths[densityIndex], menuGorillaHeights[densityIndex]);
    // The plus-minus icons reuse the menu icon frame size.
    plusMinusIconsSprite = addSprite(addImage("plus_minus_icons.png"), menuIconsWidths[densityIndex], menuIconsHeights[densityIndex]);
    actionMenuIconsSprite = addSprite(addImage("action_menu_icons.png"), actionMenuIconsWidths[densityIndex], actionMenuIconsHeights[densityIndex]);
    softkeysSprite = addSprite(addImage("softkeys.png"), softkeysWidths[densityIndex], softkeysHeights[densityIndex]);
    mapCursorSprite = addSprite(addImage("map_cursor.png"), mapCursorWidths[densityIndex], mapCursorHeights[densityIndex]);
    // Framed sprites take their size from the tier tables. Example: man at tier 1 is cut into 52
    // by 90 frames.
    manSprite = addSprite(addImage("man.png"), manWidths[densityIndex], manHeights[densityIndex]);
    womanSprite = addSprite(addImage("woman.png"), womanWidths[densityIndex], womanHeights[densityIndex]);
    childSprite = addSprite(addImage("child.png"), childWidths[densityIndex], childHeights[densityIndex]);
    // All three child images share one frame size.
    child2Sprite = addSprite(addImage("child_2.png"), childWidths[densityIndex], childHeights[densityIndex]);
    child3Sprite = addSprite(addImage("child_3.png"), childWidths[densityIndex], childHeights[densityIndex]);
    animalKeeperSprite = addSprite(addImage("animal_keeper.png"), animalKeeperWidths[densityIndex], animalKeeperHeights[densityIndex]);
    cleanerSprite = addSprite(addImage("cleaner.png"), cleanerWidths[densityIndex], cleanerHeights[densityIndex]);
    greenKeeperSprite = addSprite(addImage("green_keeper.png"), greenKeeperWidths[densityIndex], greenKeeperHeights[densityIndex]);
    buildingIconsSprite = addSprite(addImage("building_icons.png"), buildingIconSizes[densityIndex], buildingIconSizes[densityIndex]);
    emoticonsSprite = addSprite(addImage("emoticons.png"), emoticonsWidths[densityIndex], emoticonsHeights[densityIndex]);
    hudIconsSprite = addSprite(addImage("hud_icons.png"), hudIconSizes[densityIndex], hudIconSizes[densityIndex]);
    hudFontSprite = addSprite(addImage("hud_font.png"), hudFontWidths[densityIndex], hudFontHeights[densityIndex]);
    trashSprite = addSprite(addImage("trash.png"), trashWidths[densityIndex], trashHeights[densityIndex]);
    foodSprite = addSprite(addImage("food.png"), foodWidths[densityIndex], foodHeights[densityIndex]);
    coinSprite = addSprite(addImage("coin.png"), coinSizes[densityIndex], coinSizes[densityIndex]);
    fencePlainLandsSprite = addSprite(addImage("fence_plain_lands.png"), fencePlainLandsWidths[densityIndex], fencePlainLandsHeights[densityIndex]);
    fenceDesertSprite = addSprite(addImage("fence_desert.png"), fenceDesertWidths[densityIndex], fenceDesertHeights[densityIndex]);
    fencePolarSprite = addSprite(addImage("fence_polar.png"), fencePolarWidths[densityIndex], fencePolarHeights[densityIndex]);
    fenceSwampSprite = addSprite(addImage("fence_swamp.png"), fenceSwampWidths[densityIndex], fenceSwampHeights[densityIndex]);
    fenceMountainSprite = addSprite(addImage("fence_mountain.png"), fenceMountainWidths[densityIndex], fenceMountainHeights[densityIndex]);
    fenceJungleSprite = addSprite(addImage("fence_jungle.png"), fenceJungleWidths[densityIndex], fenceJungleHeights[densityIndex]);

    // Size 0 registers each of these as a single whole-image sheet.
    splashCloudsSprite = addSprite(addImage("splash_clouds.png"), 0, 0);
    splashHillsSprite = addSprite(addImage("splash_hills.png"), 0, 0);
    splashElephantSprite = addSprite(addImage("splash_elephant.png"), 0, 0);
    splashFlamingoSprite = addSprite(addImage("splash_flamingo.png"), 0, 0);
    splashRhinoSprite = addSprite(addImage("splash_rino.png"), 0, 0);
    splashGorillaSprite = addSprite(addImage("splash_gorilla.png"), 0, 0);
    splashPolarSprite = addSprite(addImage("splash_polar.png"), 0, 0);
    splashPenguinSprite = addSprite(addImage("splash_penguin.png"), 0, 0);
    splashSunSprite = addSprite(addImage("splash_sun.png"), 0, 0);
    splashLogoSprite = addSprite(addImage("splash_logo.png"), 0, 0);
    splashPlant1Sprite = addSprite(addImage("splash_plant1.png"), 0, 0);
    splashPlant2Sprite = addSprite(addImage("splash_plant2.png"), 0, 0);
    splashPlant3Sprite = addSprite(addImage("splash_plant3.png"), 0, 0);

    dordalixLogoSprite = addSprite(addImage("softgameslogo.png"), 0, 0);
    dordalixDeSprite = addSprite(addImage("softgamesde.png"), 0, 0);
    amaSprite = addSprite(addImage("ama.png"), 0, 0);

    // Registered without keeping its sprite id. It still takes a slot, so every sprite id after it
    // counts it.
    addSprite(addImage("menu_bg.png"), 0, 0);
    menuIconHlSprite = addSprite(addImage("menu_icon_hl.png"), 0, 0);
    actionMenuIconHlSprite = addSprite(addImage("action_menu_icon_hl.png"), 0, 0);
    tutorialGuySprite = addSprite(addImage("tutorial_guy.png"), 0, 0);
    bankerSprite = addSprite(addImage("banker.png"), 0, 0);
    bgTileSprite = addSprite(addImage("bg_tile.png"), 0, 0);
    labelBgSprite = addSprite(addImage("label_bg.png"), 0, 0);
    border2bSprite = addSprite(addImage("border2b.png"), 0, 0);
    mapGrassSprite = addSprite(addImage("map_grass.png"), 0, 0);
    mapGrass2Sprite = addSprite(addImage("map_grass_2.png"), 0, 0);
    mapGrass3Sprite = addSprite(addImage("map_grass_3.png"), 0, 0);
    mapGrass4Sprite = addSprite(addImage("map_grass_4.png"), 0, 0);
    mapGrassTutorial1Sprite = addSprite(addImage("map_grass_tutorial_1.png"), 0, 0);
    mapGrassTutorial2Sprite = addSprite(addImage("map_grass_tutorial_2.png"), 0, 0);
    mapBeachTopSprite = addSprite(addImage("map_beach_t.png"), 0, 0);
    mapBeachBottomSprite = addSprite(addImage("map_beach_b.png"), 0, 0);
    mapBeachLeftSprite = addSprite(addImage("map_beach_l.png"), 0, 0);
    mapBeachRightSprite = addSprite(addImage("map_beach_r.png"), 0, 0);
    mapBeachTopLeftSprite = addSprite(addImage("map_beach_tl.png"), 0, 0);
    mapBeachTopRightSprite = addSprite(addImage("map_beach_tr.png"), 0, 0);
    mapBeachBottomLeftSprite = addSprite(addImage("map_beach_bl.png"), 0, 0);
    mapBeachBottomRightSprite = addSprite(addImage("map_beach_br.png"), 0, 0);
    mapBeachTopLeftInnerSprite = addSprite(addImage("map_beach_tli.png"), 0, 0);
    mapBeachTopRightInnerSprite = addSprite(addImage("map_beach_tri.png"), 0, 0);
    mapBeachBottomLeftInnerSprite = addSprite(addImage("map_beach_bli.png"), 0, 0);
    mapBeachBottomRightInnerSprite = addSprite(addImage("map_beach_bri.png"), 0, 0);
    mapRoadLeftRightSprite = addSprite(addImage("map_road_lr.png"), 0, 0);
    mapRoadUpDownSprite = addSprite(addImage("map_road_ud.png"), 0, 0);
    mapRoadCrossSprite = addSprite(addImage("map_road_c.png"), 0, 0);
    mapRoadLeftDownSprite = addSprite(addImage("map_road_ld.png"), 0, 0);
    mapRoadRightDownSprite = addSprite(addImage("map_road_rd.png"), 0, 0);
    mapRoadLeftUpSprite = addSprite(addImage("map_road_lu.png"), 0, 0);
    mapRoadRightUpSprite = addSprite(addImage("map_road_ru.png"), 0, 0);
    mapRoadLeftRightUpSprite = addSprite(addImage("map_road_lru.png"), 0, 0);
    mapRoadLeftUpDownSprite = addSprite(addImage("map_road_lud.png"), 0, 0);
    mapRoadRightUpDownSprite = addSprite(addImage("map_road_rud.png"), 0, 0);
    mapRoadLeftRightDownSprite = addSprite(addImage("map_road_lrd.png"), 0, 0);
    // Among the map tiles, only grass fade out is cut into frames.
    grassFadeOutSprite = addSprite(addImage("grass_fade_out.png"), grassFadeOutWidths[densityIndex], grassFadeOutHeights[densityIndex]);
    mapIceCreamShopSprite = addSprite(addImage("map_ice_cream_shop.png"), 0, 0);
    mapZooEntranceSprite = addSprite(addImage("map_zoo_entrance.png"), 0, 0);
    mapFrenchFriesShopSprite = addSprite(addImage("map_french_fries_shop.png"), 0, 0);
    mapBurgerStoreSprite = addSprite(addImage("map_burger_store.png"), 0, 0);
    mapRestroomSprite = addSprite(addImage("map_restroom.png"), 0, 0);
    mapPolarSprite = addSprite(addImage("map_polar.png"), 0, 0);
    mapPolar2Sprite = addSprite(addImage("map_polar_2.png"), 0, 0);
    mapPolar3Sprite = addSprite(addImage("map_polar_3.png"), 0, 0);
    mapPolar4Sprite = addSprite(addImage("map_polar_4.png"), 0, 0);
    mapDesertSprite = addSprite(addImage("map_desert.png"), 0, 0);
    mapDesert2Sprite = addSprite(addImage("map_desert_2.png"), 0, 0);
    mapDesert3Sprite = addSprite(addImage("map_desert_3.png"), 0, 0);
    mapDesert4Sprite = addSprite(addImage("map_desert_4.png"), 0, 0);
    mapSwampSprite = addSprite(addImage("map_swamp.png"), 0, 0);
    mapSwamp2Sprite = addSprite(addImage("map_swamp_2.png"), 0, 0);
    mapSwamp3Sprite = addSprite(addImage("map_swamp_3.png"), 0, 0);
    mapSwamp4Sprite = addSprite(addImage("map_swamp_4.png"), 0, 0);
    mapPlainLandsSprite = addSprite(addImage("map_plain_lands.png"), 0, 0);
    mapPlainLands2Sprite = addSprite(addImage("map_plain_lands_2.png"), 0, 0);
    mapPlainLands3Sprite = addSprite(addImage("map_plain_lands_3.png"), 0, 0);
    mapPlainLands4Sprite = addSprite(addImage("map_plain_lands_4.png"), 0, 0);
    mapMountainSprite = addSprite(addImage("map_mountain.png"), 0, 0);
    mapMountain2Sprite = addSprite(addImage("map_mountain_2.png"), 0, 0);
    mapMountain3Sprite = addSprite(addImage("map_mountain_3.png"), 0, 0);
    mapMountain4Sprite = addSprite(addImage("map_mountain_4.png"), 0, 0);
    mapJungleSprite = addSprite(addImage("map_jungle.png"), 0, 0);
    mapJungle2Sprite = addSprite(addImage("map_jungle_2.png"), 0, 0);
    mapJungle3Sprite = addSprite(addImage("map_jungle_3.png"), 0, 0);
    mapJungle4Sprite = addSprite(addImage("map_jungle_4.png"), 0, 0);
    snowLeopardSprite = addSprite(addImage("snow_leopard.png"), snowLeopardWidths[densityIndex], snowLeopardHeights[densityIndex]);
    penguinSprite = addSprite(addImage("penguin.png"), penguinWidths[densityIndex], penguinHeights[densityIndex]);
    polarBearSprite = addSprite(addImage("polar_bear.png"), polarBearWidths[densityIndex], polarBearHeights[densityIndex]);
    sealSprite = addSprite(addImage("seal.png"), sealWidths[densityIndex], sealHeights[densityIndex]);
    lionSprite = addSprite(addImage("lion.png"), lionWidths[densityIndex], lionHeights[densityIndex]);
    elephantSprite = addSprite(addImage("elephant.png"), elephantWidths[densityIndex], elephantHeights[densityIndex]);
    giraffeSprite = addSprite(addImage("giraffe.png"), giraffeWidths[densityIndex], giraffeHeights[densityIndex]);
    rhinocerosSprite = addSprite(addImage("rhinoceros.png"), rhinocerosWidths[densityIndex], rhinocerosHeights[densityIndex]);
    camelSprite = addSprite(addImage("camel.png"), camelWidths[densityIndex], camelHeights[densityIndex]);
    gorillaSprite = addSprite(addImage("gorilla.png"), gorillaWidths[densityIndex], gorillaHeights[densityIndex]);
    grizzlyBearSprite = addSprite(addImage("grizzly_bear.png"), grizzlyBearWidths[densityIndex], grizzlyBearHeights[densityIndex]);
    crocodileSprite = addSprite(addImage("crocodile.png"), crocodileWidths[densityIndex], crocodileHeights[densityIndex]);
    bengalTigerSprite = addSprite(addImage("bengal_tiger.png"), bengalTigerWidths[densityIndex], bengalTigerHeights[densityIndex]);
    zebraSprite = addSprite(addImage("zebra.png"), zebraWidths[densityIndex], zebraHeights[densityIndex]);
    jaguarSprite = addSprite(addImage("jaguar.png"), jaguarWidths[densityIndex], jaguarHeights[densityIndex]);
    pandaSprite = addSprite(addImage("panda.png"), pandaWidths[densityIndex], pandaHeights[densityIndex]);
    kangarooSprite = addSprite(addImage("kangaroo.png"), kangarooWidths[densityIndex], kangarooHeights[densityIndex]);
    gazelleSprite = addSprite(addImage("gazelle.png"), gazelleWidths[densityIndex], gazelleHeights[densityIndex]);
    flamingoSprite = addSprite(addImage("flamingo.png"), flamingoWidths[densityIndex], flamingoHeights[densityIndex]);
    horseSprite = addSprite(addImage("horse.png"), horseWidths[densityIndex], horseHeights[densityIndex]);
    treeSprite = addSprite(addImage("tree.png"), treeWidths[densityIndex], treeHeights[densityIndex]);
    palmSprite = addSprite(addImage("palm.png"), palmWidths[densityIndex], palmHeights[densityIndex]);
    palm2Sprite = addSprite(addImage("palm_2.png"), palm2Widths[densityIndex], palm2Heights[densityIndex]);
    plantSprite = addSprite(addImage("plant.png"), plantWidths[densityIndex], plantHeights[densityIndex]);
    plant2Sprite = addSprite(addImage("plant_2.png"), plant2Widths[densityIndex], plant2Heights[densityIndex]);
    plantAnimalSprite = addSprite(addImage("plant_animal.png"), plantAnimalWidths[densityIndex], plantAnimalHeights[densityIndex]);
    flowerSprite = addSprite(addImage("flower.png"), flowerWidths[densityIndex], flowerHeights[densityIndex]);
    wcDoorSprite = addSprite(addImage("wc_door.png"), wcDoorWidths[densityIndex], wcDoorHeights[densityIndex]);
    balloonsSprite = addSprite(addImage("balloons.png"), balloonsWidths[densityIndex], balloonsHeights[densityIndex]);

    clockSprite = addSprite(addImage("clock.png"), 0, 0);
}

/**
 * Clears the whole buffer to black and shows it.
 */
private void redraw()
{
   clearScreen(screenWidth, screenHeight);
}

/**
 * Fills the given area with opaque black, resets the clip to that area and flips at once.
 */
private void clearScreen(int gameWidth, int gameHeight)
{
   // Clear screen
   screenBuffer.setColor(0xFF000000);
   screenBuffer.fillRect(0, 0, gameWidth, gameHeight);
   screenBuffer.setClip(0, 0, gameWidth, gameHeight);

   // Copy prerendered buffer to the surface
   flipBuffer();
}

/**
 * Copies the buffer bitmap to the surface at 0,0. When lockCanvas returns null the surface cannot
 * be drawn, so the frame is skipped.
 */
private void flipBuffer()
{
   Canvas c;

   c = surfaceHolder.lockCanvas();

   if (c != null)
   {
      c.drawBitmap(screenBuffer.bitmap, 0, 0, null);
      surfaceHolder.unlockCanvasAndPost(c);
   }
}

/**
 * Writes at2conf from the current language, music flag and volume, replacing the old file.
 * Exceptions are swallowed.
 */
private void saveSettings()
{
   ByteArrayOutputStream byteStream;
   DataOutputStream dataOut;

   byteStream = new ByteArrayOutputStream();
   dataOut = new DataOutputStream(byteStream);

   try
   {
      try
      {
         // Settings layout: byte language, boolean music flag, int volume. loadSettings reads them
         // in the same order.
         dataOut.writeByte(language);
         dataOut.writeBoolean(musicEnabled);
         dataOut.writeInt(soundManager.getVolumePercent());
      }
      finally
      {
         try { dataOut.close(); }
         catch (java.lang.Exception ex) {}
      }

      saveFile("at2conf", byteStream.toByteArray());
   }
   catch (java.lang.Exception e) {}
}

/**
 * Reads at2conf in saveSettings order and applies each value. Returns false if the file is
 * missing, because readFile gives null and the first read throws, or if it is too short. Values
 * read before a failure stay applied.
 */
private boolean loadSettings()
{
   DataInputStream dataInput;

   dataInput = readFile("at2conf");

   try
   {
      language = dataInput.readByte();
      musicEnabled = dataInput.readBoolean();
      // Mute follows the saved music flag without starting playback.
      soundManager.muted = !musicEnabled;
      soundManager.setVolumePercent(dataInput.readInt());
   }
   catch (java.lang.Exception e)
   {
      return false;
   }
   finally
   {
      try { dataInput.close(); } 
      catch (java.lang.Exception ex) {}
   }

   return true;
}

/**
 * Stops every key repeat; called on scene switches and when the surface is destroyed. Counters are
 * left as they are, since each press resets its own.
 */
private void clearHeldKeys()
{
   leftHeld = false;
   rightHeld = false;

   upHeld = false;
   downHeld = false;
}

/**
 * Picks the entry for the current density; forDensity(tileSizes) at index 2 returns 26.
 */
public static int forDensity(short[] sizes)
{
   // densityIndex changes when switching between menus and the game, so the same table can give
   // different sizes over time.
   return sizes[densityIndex];
}

}
