package dordalix.at2free;

/**
 * Splash screen. Type 0 shows a logo with a footer, type 1 an alternate logo, type 2 an
 * illustrated scene. MSG_KEY_SELECT_PRESSED is posted after 3.5 s (types 0 and 1) or 5 s (type 2).
 */
public final class GameScreen extends Widget {
  private long startTime;
  private ImageView2 iconOne;
  private ImageView2 iconTwo;
  private ImageView2 iconThree;
  private ImageView2 iconFour;
  private ImageView2 iconFive;
  private ImageView2 iconSix;
  private ImageView2 iconSeven;
  private ImageView2 iconEight;
  private ImageView2 iconNine;
  private ImageView2 iconTen;
  private ImageView2 iconEleven;
  private ImageView2 iconTwelve;
  private ImageView2 iconThirteen;
  private ImageView2 iconFourteen;
  private ImageView2 iconFifteen;
  private ImageView2 title;
  private ImageView2 subtitle;
  private Frame backdrop;
  private Frame footer;
  private GradientPanel gradient;
  private byte type;


    public GameScreen(byte type, Message message){
        this.type = type;

        if(type == 0) {
            title = new ImageView2(GameView.getSprite(GameView.dordalixLogoSprite));
            subtitle = new ImageView2(GameView.getSprite(GameView.dordalixDeSprite));

            backdrop = new Frame(0, 0, GameView.screenWidth, GameView.screenHeight, 0x00fe802b);
            footer = new Frame(0, GameView.screenHeight - subtitle.getHeight() - 10, GameView.screenWidth, subtitle.getHeight() + 10, 0x00ffffff);

            // Each element gets the message both as click message and as touch message, so a key
            // press or a tap on any of them posts it.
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
            title = new ImageView2(GameView.getSprite(GameView.amaSprite));
            backdrop = new Frame(0, 0, GameView.screenWidth, GameView.screenHeight, 0x00ffffff);
            title.setClickMessage(message);
            backdrop.setClickMessage(message);
            title.setTouchDownMessage(message);
            backdrop.setTouchDownMessage(message);
        }
        else if(type == 2){
            gradient = new GradientPanel(0, 0, GameView.screenWidth, GameView.screenHeight, 0x001280c4, 0x008cd6fa, (byte) 0);
            iconOne = new ImageView2(GameView.getSprite(GameView.splashCloudsSprite));
            iconTwo = new ImageView2(GameView.getSprite(GameView.splashHillsSprite));
            iconThree = new ImageView2(GameView.getSprite(GameView.splashElephantSprite));
            iconFour = new ImageView2(GameView.getSprite(GameView.splashFlamingoSprite));
            iconFive = new ImageView2(GameView.getSprite(GameView.splashRhinoSprite));
            iconSix = new ImageView2(GameView.getSprite(GameView.splashGorillaSprite));
            iconSeven = new ImageView2(GameView.getSprite(GameView.splashPolarSprite));
            iconEight = new ImageView2(GameView.getSprite(GameView.splashPenguinSprite));
            iconNine = new ImageView2(GameView.getSprite(GameView.splashSunSprite));
            title = new ImageView2(GameView.getSprite(GameView.splashLogoSprite));
            iconTen = new ImageView2(GameView.getSprite(GameView.splashPlant1Sprite));
            iconEleven = new ImageView2(GameView.getSprite(GameView.splashPlant2Sprite));
            iconTwelve = new ImageView2(GameView.getSprite(GameView.splashPlant3Sprite));
            iconThirteen = new ImageView2(GameView.getSprite(GameView.splashPlant1Sprite));
            iconFourteen = new ImageView2(GameView.getSprite(GameView.splashPlant2Sprite));
            iconFifteen = new ImageView2(GameView.getSprite(GameView.splashPlant3Sprite));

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
         GameView.sceneManager.addChild(iconNine);
         GameView.sceneManager.addChild(iconOne);
         GameView.sceneManager.addChild(iconTwo);
         GameView.sceneManager.addChild(iconSeven);
         GameView.sceneManager.addChild(iconEight);
         GameView.sceneManager.addChild(iconThree);
         GameView.sceneManager.addChild(iconFour);
         GameView.sceneManager.addChild(iconFourteen);
         GameView.sceneManager.addChild(iconFive);
         GameView.sceneManager.addChild(iconEleven);
         GameView.sceneManager.addChild(iconFifteen);
         GameView.sceneManager.addChild(iconSix);
         GameView.sceneManager.addChild(iconTen);
         GameView.sceneManager.addChild(iconTwelve);
         GameView.sceneManager.addChild(iconThirteen);
         GameView.sceneManager.addChild(title);
         GameView.sceneManager.selectHandler = this;
         GameView.sceneManager.menuHandler = this;
         GameView.sceneManager.backHandler = this;
       }
        // The timeout counts from when the screen is shown, not from construction.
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

        if((type == 0) || (type == 1)){
         backdrop.setWidth(GameView.screenWidth);
         backdrop.setHeight(GameView.screenHeight);
         title.centerOnScreen();

         // Type 1 builds no footer or subtitle, so that step is skipped for it.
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
       int tileW1 = iconOne.getTileWidth();
       // An odd count puts one whole tile in the centre, with full tiles on both sides. For
       // example width 800 and tile 128: 6 becomes 7, the strip is 896 wide at x = -48, and the
       // middle tile starts at 336.
       int nW1 = Math.max((width / tileW1), 3);
       if((nW1% 2) == 0) {nW1 += 1;}
       iconOne.setWidth((tileW1 * nW1));
       iconOne.setPosition(GameView.halfWidth - iconOne.getWidth() / 2, 0);
       // Left edge of the middle tile. The icons below are placed by fractions of that tile's
       // width and height, with 0.5 meaning its centre.
       int mwx1 = GameView.halfWidth - tileW1/2;
       int mwy1 = iconOne.getY();
       int tileH1 = iconOne.getHeight();
       iconNine.setPosition((int)(mwx1 + 0.5f*tileW1 - iconNine.getWidth() / 2), (int)(mwy1 + 0.5f*tileH1- iconNine.getHeight() / 2));
       title.setPosition((int)(mwx1 + 0.5f*tileW1 - title.getWidth() / 2), (int)(mwy1 + 0.93f*tileH1- title.getHeight() / 2));

       int tileW2 = iconTwo.getTileWidth();
       int nW2 = Math.max((width / tileW2), 3);
       if((nW2 % 2) == 0) {nW2 += 1;}
       iconTwo.setWidth((tileW2 * nW2));
       // The hills strip is anchored to the bottom edge.
       iconTwo.setPosition(GameView.halfWidth-iconTwo.getWidth()/2, height - iconTwo.getHeight());
       int mwx2 = GameView.halfWidth - tileW2/2;
       int mwy2 = iconTwo.getY();
       int tileH2 = iconTwo.getHeight();
       iconThree.setPosition((int)(mwx2 + 0.5f*tileW2 - iconThree.getWidth() / 2), (int)(mwy2 + 0.37f*tileH2 - iconThree.getHeight() / 2));
       iconFour.setPosition((int)(mwx2 + 0.88f*tileW2- iconFour.getWidth() / 2), (int)(mwy2 + 0.31f*tileH2 - iconFour.getHeight() / 2));
       iconFive.setPosition((int)(mwx2 + 0.1f*tileW2 - iconFive.getWidth() / 2), (int)(mwy2 + 0.7f*tileH2 - iconFive.getHeight() / 2));
       iconSix.setPosition((int)(mwx2 + 0.86f*tileW2 - iconSix.getWidth() / 2), (int)(mwy2 + 0.66f*tileH2 - iconSix.getHeight() / 2));
       iconSeven.setPosition((int)(mwx2 + 0.07f*tileW2 - iconSeven.getWidth() / 2), (int)(mwy2 + 0.53f*tileH2 - iconSeven.getHeight() / 2));
       iconEight.setPosition((int)(mwx2 + 0.16f*tileW2 - iconEight.getWidth() / 2), (int)(mwy2 + 0.43f*tileH2 - iconEight.getHeight() / 2));
       iconTen.setPosition((int)(mwx2 + 0.92f*tileW2 - iconTen.getWidth() / 2), (int)(mwy2 + 0.92f*tileH2 - iconTen.getHeight() / 2));
       iconEleven.setPosition((int)(mwx2 + 0.88f*tileW2 - iconEleven.getWidth() / 2), (int)(mwy2 + 0.54f*tileH2 - iconEleven.getHeight() / 2));
       iconTwelve.setPosition((int)(mwx2 + 0.5f*tileW2 - iconTwelve.getWidth() / 2), (int)(mwy2 + 0.98f*tileH2 - iconTwelve.getHeight() / 2));
       iconThirteen.setPosition((int)(mwx2 + 0.0f*tileW2 - iconThirteen.getWidth() / 2), (int)(mwy2 + 0.94f*tileH2 - iconThirteen.getHeight() / 2));
       // Fractions outside 0..1 (here -0.13 and 1.3) fall into the neighbouring tiles, which the
       // minimum of three tiles keeps drawn.
       iconFourteen.setPosition((int)(mwx2 + -0.13f*tileW2 - iconFourteen.getWidth() / 2), (int)(mwy2 + 0.72f*tileH2 - iconFourteen.getHeight() / 2));
       iconFifteen.setPosition((int)(mwx2 + 1.3f*tileW2 - iconFifteen.getWidth() / 2), (int)(mwy2 + 0.86f*tileH2 - iconFifteen.getHeight() / 2));
    }
    }

    final void update(){
        if((type == 0) || (type == 1)){
            long endTime = System.currentTimeMillis();

            // The elapsed-time check is strict, and the message is posted again on every tick
            // after the timeout.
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
