/*
 * Builds the front menu: a backdrop, a header image, an animated sprite, two softkey buttons and
 * several ScrollableList menus, one of which is in the scene manager at a time. Items that only
 * need the game post plain messages. Items that change this screen post a forwarded inner message,
 * and onMessage removes the current list and adds the next. The saved-game vector loaded in the
 * constructor feeds the continue list, the per-save profile menu and the delete path. layout
 * places the images and hands each list its bounds for the current orientation.
 */
package dordalix.at2free;

import java.util.Vector;

/**
 * Owns all menu lists and swaps which one is a child of the scene manager in answer to messages.
 * Items address this screen with MSG_FORWARD holding {this, inner message}, and onMessage switches
 * on the inner id.
 */
public final class MainMenuScreen extends Widget
{
    //---------------
    // bg graphics
    //---------------
    private ImageView2 backdrop;
    private ImageView2 headerImage;
    private ImageView2 spinner;

    //---------------
    // lists
    //---------------
    private ScrollableList mainMenu;
    private ScrollableList entryMenu;
    private ScrollableList optionsMenu;
    private ScrollableList languageMenu;
    private ScrollableList profileMenu;
    private ScrollableList confirmMenu;
    private ScrollableList helpMenu;
    private PagedList aboutDialog;
    /**
     * Kept so that DELETE_PROFILE can take it out of mainMenu once the last save is deleted.
     */
    private LabeledItem continueItem;
    /**
     * Each element is an Object[] whose [0] is a Strings holding the user id and whose [1] is an
     * Achievement holding the title and level. DELETE_PROFILE removes elements from this same
     * vector.
     */
    private Vector savedEntries;

    // list items
    private SliderControl volumeSlider;
    /**
     * The click messages of playItem and deleteItem are rebuilt by case 59 for whichever save was
     * chosen.
     */
    private LabeledItem playItem;
    private LabeledItem deleteItem;

    //---------------
    // other widgets
    //---------------
    private Button leftButton;
    private Button rightButton;

    /**
     * Every list and its item messages are built once here. Later, only the profile and confirm
     * messages and the entry list items change.
     */
    public MainMenuScreen()
    {
        backdrop = new ImageView2(GameView.getSprite(GameView.bgTileSprite), 0, 0,
                GameView.screenWidth, GameView.screenHeight);
        headerImage = new ImageView2(GameView.getSprite(GameView.splashLogoSprite));
        spinner = new ImageView2(GameView.getSprite(GameView.menuGorillaSprite));

        // select animation frame order
        int[] frameOrder = new int[]{0, 0, 0, 0, 0, 0,
                1, 1, 1, 2, 2, 2, 3, 3, 3, 2, 2, 2, 3, 3, 3, 2, 2, 2, 1, 1, 1, 0, 0, 0,
                1, 1, 1, 0, 0, 0, 1, 1, 1};
        // The animation may be absent, so the frame order is set only when it exists.
        // spinner.animated is set either way.
        if(spinner.animation != null)
            spinner.animation.setOrder(frameOrder);
        spinner.animated = true;

        TileSheet iconSprites = GameView.getSprite(GameView.menuIconsSprite);
        TileSheet iconHlSprites = GameView.getSprite(GameView.menuIconHlSprite);
        // Read once at construction. The continue item and entryMenu are created only when this
        // vector is non-empty, which is why layout checks entryMenu for null.
        savedEntries = GameView.getSaveGames();

        // root menu
        mainMenu = new ScrollableList();
        mainMenu.setTitle(Strings.get(21));
        // The item posting SHOW_GMG_MENU is added only when GameView.gmgEnabled is set. This
        // screen has no case for that id, so the message is left to whatever receives posted
        // messages.
        if(GameView.gmgEnabled)
        {
            mainMenu.addItem(new LabeledItem(iconSprites, 7, iconHlSprites,
                    Strings.get(2), new Message(SHOW_GMG_MENU), 20));
        }

        // New game is posted straight to GameView with the string payload "default", not forwarded
        // to this screen.
        mainMenu.addItem(new LabeledItem(iconSprites, 8, iconHlSprites,
                Strings.get(4), new Message(GameView.MSG_NEW_GAME_MENU, "default"), 20));
        if(savedEntries.size() != 0)
        {
            // Forwards 52, which removes mainMenu and shows entryMenu.
            continueItem = new LabeledItem(iconSprites, 10, iconHlSprites,
                    Strings.get(3), new Message(GameView.MSG_FORWARD,
                        new Object[]{this, new Message((short) 52)}), 20);

            mainMenu.addItem(continueItem);
        }
        // Forwards 42, which opens the options menu.
        mainMenu.addItem(new LabeledItem(iconSprites, 9, iconHlSprites,
                Strings.get(5), new Message(GameView.MSG_FORWARD,
                new Object[]{this, new Message((short) 42)}), 20));

        mainMenu.addItem(new LabeledItem(iconSprites, 5, iconHlSprites,
                Strings.get(6), new Message(GameView.MSG_FORWARD,
                new Object[]{this, new Message(SHOW_ABOUT)}), 20));

        // The text joins four strings: two separated by a newline, then a blank line, then two
        // more separated by a newline. Clicking it forwards 32 back to the main menu.
        aboutDialog = new PagedList(Strings.get(27).concat("\n")
                .concat(Strings.get(28)).concat("\n\n")
                .concat(Strings.get(25)).concat("\n")
                .concat(Strings.get(26)), Strings.get(6), new ButtonPanel(), 1);
        aboutDialog.setClickMessage(new Message(GameView.MSG_FORWARD, new Object[]{this,
                new Message((short) 32)}));
        
        mainMenu.addItem(new LabeledItem(iconSprites, 4, iconHlSprites,
				Strings.get(7), new Message(GameView.MSG_FORWARD, new Object[]{this, new Message(SHOW_HELP)}),
				20));    

        helpMenu = new ScrollableList();
        helpMenu.setTitle(Strings.get(7));
		helpMenu.addItem(new TextLabel(Strings.get(20)));
		// A click in help and back both return to the main menu.
		helpMenu.clickMessage = new Message(GameView.MSG_FORWARD, new Object[]{this,
                new Message((short) 32)});
        helpMenu.exitCommand = new Message(GameView.MSG_FORWARD, new Object[]{this,
                new Message((short) 32)});

        mainMenu.addItem(new LabeledItem(iconSprites, 2, iconHlSprites,
                Strings.get(8), new Message(GameView.MSG_EXIT_CONFIRM), 20));

        // Back on the root menu asks for exit confirmation instead of going to another list.
        mainMenu.exitCommand = new Message(GameView.MSG_EXIT_CONFIRM);

        if(savedEntries.size() != 0)
        {
            entryMenu = new ScrollableList();
            entryMenu.setTitle(Strings.get(3));

            for(int i = 0; i < savedEntries.size(); i++)
            {
                // Each entry array goes unchanged into message 59 as its payload. The same array
                // object later reaches DELETE_PROFILE, so removeElement can find it in
                // savedEntries.
                Object[] entry = (Object[]) savedEntries.elementAt(i);
                Achievement info = (Achievement) entry[1];
                LabeledItem item = new LabeledItem(iconSprites, 0, iconHlSprites, info.getTitle(),
                  new Message(GameView.MSG_FORWARD,
                    new Object[]{this, new Message((short) 59, entry)}), 20);

                entryMenu.addItem(item);
            }

            // Back from the continue list forwards 32 to the main menu.
            entryMenu.exitCommand = new Message(GameView.MSG_FORWARD, new Object[]{this, new Message((short) 32)});
        }

        //---------------
        // options menu
        //---------------

        optionsMenu = new ScrollableList();
        optionsMenu.setTitle(Strings.get(5));
        // The toggle gets two messages, SET_MUSIC with false and SET_MUSIC with true, and starts
        // from GameView.instance.musicEnabled. Both are posted directly, not forwarded to this
        // screen.
        optionsMenu.addItem(new ToggleItem(iconSprites, 2, 1,
                iconHlSprites, Strings.get(9), new Message(SET_MUSIC,
                new Boolean(false)), new Message(SET_MUSIC, new Boolean(true)), GameView.instance.musicEnabled,
                20));

        // The slider ranges from 0 to 100 and starts at the sound manager's current volume
        // percent. With step 5, each adjustment moves it 5 units.
        volumeSlider = new SliderControl(GameView.getSprite(GameView.plusMinusIconsSprite), 1, 0,
                GameView.getSprite(GameView.menuIconHlSprite),
                0, 100, GameView.instance.soundManager.getVolumePercent(),
                Strings.get(10), null);
        // Forwards UPDATE_VOLUME to this screen, which reposts it with the slider's current value.
        volumeSlider.setClickMessage(new Message(GameView.MSG_FORWARD, new Object[]{this, new Message(UPDATE_VOLUME)}));
        volumeSlider.step = 5;

        optionsMenu.addItem(volumeSlider);

        // Forwards 44, which swaps optionsMenu for languageMenu.
        optionsMenu.addItem(new LabeledItem(iconSprites, 6, iconHlSprites,
                Strings.get(11), new Message(GameView.MSG_FORWARD, new Object[]{this,
                new Message((short) 44)}), 20));

        // MSG_BATCH carries an array of messages; back sends MSG_SAVE_SETTINGS together with the
        // return to the main menu.
        optionsMenu.exitCommand = new Message(GameView.MSG_BATCH, new Message[]{new Message(GameView.MSG_SAVE_SETTINGS),
                new Message(GameView.MSG_FORWARD, new Object[]{this, new Message((short) 32)})});

        //---------------
        // language menu
        //---------------

        languageMenu = new ScrollableList();
        languageMenu.setTitle(Strings.get(11));
        // Each language posts SET_LANGUAGE with a byte payload, with MSG_MAIN_MENU alongside it.
        languageMenu.addItem(new LabeledItem(iconSprites, 0, iconHlSprites,
                Strings.get(12),
                new Message(GameView.MSG_BATCH, new Message[]{new Message(SET_LANGUAGE, new Byte((byte) 0)),
                        new Message(GameView.MSG_MAIN_MENU)}), 20));

        languageMenu.addItem(new LabeledItem(iconSprites, 0, iconHlSprites,
                Strings.get(14),
                new Message(GameView.MSG_BATCH, new Message[]{new Message(SET_LANGUAGE, new Byte((byte) 2)),
                        new Message(GameView.MSG_MAIN_MENU)}), 20));

        languageMenu.addItem(new LabeledItem(iconSprites, 0, iconHlSprites,
                Strings.get(16),
                new Message(GameView.MSG_BATCH, new Message[]{new Message(SET_LANGUAGE, new Byte((byte) 4)),
                        new Message(GameView.MSG_MAIN_MENU)}), 20));

        languageMenu.addItem(new LabeledItem(iconSprites, 0, iconHlSprites,
                Strings.get(17),
                new Message(GameView.MSG_BATCH, new Message[]{new Message(SET_LANGUAGE, new Byte((byte) 5)),
                        new Message(GameView.MSG_MAIN_MENU)}), 20));

        languageMenu.addItem(new LabeledItem(iconSprites, 0, iconHlSprites,
                Strings.get(18),
                new Message(GameView.MSG_BATCH, new Message[]{new Message(SET_LANGUAGE, new Byte((byte) 6)),
                        new Message(GameView.MSG_MAIN_MENU)}), 20));

        // Back from languages returns to options.
        languageMenu.exitCommand = new Message(GameView.MSG_FORWARD, new Object[]{this, new Message((short) 42)});

        //---------------
        // profile menu
        //---------------

        profileMenu = new ScrollableList();
        // The title stays empty until case 59 sets it to the chosen save's title.
        profileMenu.setTitle("");
        // Play and delete start with no message; case 59 fills them in for the chosen save.
        playItem = new LabeledItem(iconSprites, 0, iconHlSprites,
                Strings.get(148), null, 20);
        deleteItem = new LabeledItem(iconSprites, 2, iconHlSprites,
                Strings.get(149), null, 20);

        profileMenu.addItem(playItem);
        profileMenu.addItem(deleteItem);
        // Back from a profile forwards 52 and so returns to the continue list.
        profileMenu.exitCommand = new Message(GameView.MSG_FORWARD, new Object[]{this, new Message((short) 52)});

        //---------------
        // confirm menu
        //---------------

        confirmMenu = new ScrollableList();
        // confirmMenu has no click or back message until SHOW_CONFIRM_DELETE fills both with the
        // save being deleted.
        confirmMenu.setTitle(Strings.get(150));
        confirmMenu.addItem(new TextLabel(Strings.get(151)));

        // Softkey tiles 0 and 2, posting the menu and back key messages.
        leftButton = new Button(GameView.getSprite(GameView.softkeysSprite), 0);
        rightButton = new Button(GameView.getSprite(GameView.softkeysSprite), 2);

        // The two softkeys post MSG_MENU_PRESSED and MSG_BACK_PRESSED on touch down.
        leftButton.setTouchDownMessage(new Message(GameView.MSG_MENU_PRESSED));
        rightButton.setTouchDownMessage(new Message(GameView.MSG_BACK_PRESSED));
    }

    @Override
    final void onShow()
    {
        // mainMenu is the only list added at first. Every other list enters and leaves through
        // onMessage.
        GameView.sceneManager.addChild(backdrop);
        GameView.sceneManager.addChild(headerImage);
        GameView.sceneManager.addChild(spinner);
        GameView.sceneManager.addChild(mainMenu);
		GameView.sceneManager.addChild(leftButton);
        GameView.sceneManager.addChild(rightButton);
    }

    @Override
    final void onMessage(Message message)
    {
        // Every case removes the list or lists that can lead to it and adds the target list. Ids
        // without a case are ignored.
        switch(message.id)
        {
            // Opens the profile menu for one save. The payload is an entry array from
            // savedEntries. It arrives from an entry item or from back on confirmMenu, so both of
            // those lists are removed.
            case 59:
            {
                GameView.sceneManager.removeChild(entryMenu);
                GameView.sceneManager.removeChild(confirmMenu);
                Object[] savedEntry = (Object[])message.payload;

                Achievement info = (Achievement)savedEntry[1];
                profileMenu.setTitle(info.getTitle());
                // Play posts MSG_START_GAME carrying the whole entry array.
                playItem.clickMessage = new Message(GameView.MSG_START_GAME, savedEntry);
                deleteItem.clickMessage = new Message(GameView.MSG_FORWARD, new Object[]{this,
                        new Message(SHOW_CONFIRM_DELETE, savedEntry)});
                GameView.sceneManager.addChild(profileMenu);
                break;
            }
            // The payload is still the entry array, passed on into both confirm messages.
            case SHOW_CONFIRM_DELETE:
                GameView.sceneManager.removeChild(profileMenu);
                // Selecting in confirmMenu posts its click message before any item, so a select
                // deletes the save.
                confirmMenu.clickMessage = new Message(GameView.MSG_FORWARD, new Object[]{this,
                        new Message(DELETE_PROFILE, message.payload)});
                // Back from the confirmation reposts 59 with the same entry and so reopens that
                // save's profile.
                confirmMenu.exitCommand = new Message(GameView.MSG_FORWARD, new Object[]{this,
                        new Message((short) 59, message.payload)});
                GameView.sceneManager.addChild(confirmMenu);
                break;
            case DELETE_PROFILE:
            {
                Object[] savedEntry = (Object[]) message.payload;
                // savedEntry[0] supplies the user id and savedEntry[1] the level, which together
                // name the file.
                Strings user = (Strings) savedEntry[0];
                Achievement info = (Achievement) savedEntry[1];
                // The file name is "s_", the user's id, "_" and the level. For example, id 2 and
                // level 5 give "s_2_5".
                GameView.deleteFile("s_" + String.valueOf(user.id) + "_" + String.valueOf(info.level));
                savedEntries.removeElement(savedEntry);
                // When no saves remain, the continue item is taken out of mainMenu's items
                // directly and the main menu is shown in place of the entry list.
                if(savedEntries.isEmpty())
                {
                    mainMenu.items.removeElement(continueItem);
                    GameView.sceneManager.removeChild(confirmMenu);
                    GameView.sceneManager.addChild(mainMenu);
                }else
                {
                    // Otherwise the entry list is rebuilt from the remaining saves, with the same
                    // item messages the constructor gives them, and shown again.
                    entryMenu.items.removeAllElements();
                    TileSheet iconSprites = GameView.getSprite(GameView.menuIconsSprite);
                    TileSheet iconHlSprites = GameView.getSprite(GameView.menuIconHlSprite);

                    for(int i = 0; i < savedEntries.size(); i++)
                    {
                        Object[] entry = (Object[]) savedEntries.elementAt(i);
                        Achievement entryInfo = (Achievement) entry[1];
                        LabeledItem item = new LabeledItem(iconSprites, 0, iconHlSprites, entryInfo.getTitle(),
                                new Message(GameView.MSG_FORWARD, new Object[]{this, new Message((short) 59, entry)}),
                                20);

                        entryMenu.addItem(item);
                    }

                    GameView.sceneManager.removeChild(confirmMenu);
                    GameView.sceneManager.addChild(entryMenu);
                }
                break;
            }

            // Shows the main menu. It removes every list that returns here with message 32: entry,
            // about, help and options.
            case 32:
				GameView.sceneManager.removeChild(entryMenu);
				GameView.sceneManager.removeChild(aboutDialog);
				GameView.sceneManager.removeChild(helpMenu);
				GameView.sceneManager.removeChild(optionsMenu);
                GameView.sceneManager.addChild(mainMenu);
                break;
            // Reached from the continue item and from back on a profile, so both mainMenu and
            // profileMenu are removed.
            case 52:
            	GameView.sceneManager.removeChild(mainMenu);
            	GameView.sceneManager.removeChild(profileMenu);
                GameView.sceneManager.addChild(entryMenu);
                break;
            // Only the options menu leads to the language list.
            case 44:
                GameView.sceneManager.removeChild(optionsMenu);
                GameView.sceneManager.addChild(languageMenu);
                break;
            // Reached from the main menu and from back on the language list.
            case 42:
                GameView.sceneManager.removeChild(mainMenu);
                GameView.sceneManager.removeChild(languageMenu);
                GameView.sceneManager.addChild(optionsMenu);
                break;
			case SHOW_HELP:
				GameView.sceneManager.removeChild(mainMenu);            	
				GameView.sceneManager.addChild(helpMenu);
            	break;
            case SHOW_ABOUT:
                GameView.sceneManager.removeChild(mainMenu);
                GameView.sceneManager.addChild(aboutDialog);
                // The about dialog is laid out after it is added.
                aboutDialog.layout();
                break;
            // Reposts UPDATE_VOLUME with the slider's value boxed as an Integer.
            case UPDATE_VOLUME:
                GameView.postMessage(new Message(UPDATE_VOLUME, new Integer(volumeSlider.value)));
                break;
            default:
                break;
        }
    }

    @Override
    final void onRelease()
    {
        // Drops the references held by this screen. spinner and the constants are not cleared
        // here.
        backdrop = null;
        headerImage = null;
        mainMenu = null;
        entryMenu = null;
        optionsMenu = null;
        languageMenu = null;
        profileMenu = null;
        confirmMenu = null;
        leftButton = null;
        rightButton = null;
        aboutDialog = null;
        helpMenu = null;
        volumeSlider = null;
        continueItem = null;
        playItem = null;
        deleteItem = null;
        savedEntries = null;
    }

    @Override
    final void layout()
    {
        // Called again on a screen size or orientation change. The backdrop is resized to the
        // whole screen each time.
        backdrop.setWidth(GameView.screenWidth);
        backdrop.setHeight(GameView.screenHeight);

        // Left softkey goes to the bottom-left corner and right softkey to the bottom-right
        // corner.
        leftButton.setPosition(0, GameView.screenHeight - leftButton.getHeight());
        rightButton.setPosition(GameView.screenWidth - rightButton.getWidth(),
                GameView.screenHeight - rightButton.getHeight());

	    // setBounds takes effect on a list's next layout, which runs when it is shown.
	    // helpMenu gets no bounds and keeps the default size.
	    if(GameView.orientation == 0)
        {
            // With orientation 0, the header sits at the top-left. The spinner is centred in the
            // space to the right of the header and vertically on the header's middle. For example,
            // screen width 320, header width 160 and spinner width 40 give x = 160 + 80 - 20 =
            // 220.
            headerImage.setPosition(0, 0);
            spinner.setPosition(headerImage.getWidth() +
                (GameView.screenWidth - headerImage.getWidth()) / 2 - spinner.getWidth() / 2,
            		headerImage.getHeight() / 2 - spinner.getHeight() / 2);

            // setBounds takes (x1, x2, y1, y2). Passing -1 for both x edges keeps the list's
            // default width. The y range runs from the header's bottom to the top of the softkey
            // row.
            mainMenu.setBounds(-1, -1, headerImage.getHeight(), GameView.screenHeight - leftButton.getHeight());
            if(entryMenu != null)
                entryMenu.setBounds(-1, -1, headerImage.getHeight(), GameView.screenHeight - leftButton.getHeight());
            optionsMenu.setBounds(-1, -1, headerImage.getHeight(), GameView.screenHeight - leftButton.getHeight());
            languageMenu.setBounds(-1, -1, headerImage.getHeight(), GameView.screenHeight - leftButton.getHeight());
            profileMenu.setBounds(-1, -1, headerImage.getHeight(), GameView.screenHeight - leftButton.getHeight());
            confirmMenu.setBounds(-1, -1, headerImage.getHeight(), GameView.screenHeight - leftButton.getHeight());
        }else
        {
            // In the other orientation, the header sits at the top-right. The spinner is centred
            // under it, between the header's bottom and the softkey row. For example, screen
            // height 320, header height 100, button height 20 and spinner height 40 give y = 100 +
            // 100 - 20 = 180.
            headerImage.setPosition(GameView.screenWidth - headerImage.getWidth(), 0);
            spinner.setPosition(headerImage.getX() + headerImage.getWidth() / 2 - spinner.getWidth() / 2,
                        headerImage.getHeight() +
                                (GameView.screenHeight - headerImage.getHeight() - rightButton.getHeight()) / 2
                                - spinner.getHeight() / 2);

            // Lists span from half a softkey width to the header's left edge, and from a softkey
            // height to the top of the softkey row. Example: softkey width 40 and header x 320
            // give clip edges 20 and 320.
            mainMenu.setBounds(leftButton.getWidth() / 2, headerImage.getX(),
                leftButton.getHeight(), GameView.screenHeight - leftButton.getHeight());
            if(entryMenu != null)
                entryMenu.setBounds((leftButton.getWidth() / 2), headerImage.getX(),
                    leftButton.getHeight(), GameView.screenHeight - leftButton.getHeight());

            optionsMenu.setBounds((leftButton.getWidth() / 2), headerImage.getX(),
                leftButton.getHeight(), GameView.screenHeight - leftButton.getHeight());

            languageMenu.setBounds((leftButton.getWidth() / 2), headerImage.getX(),
                leftButton.getHeight(), GameView.screenHeight - leftButton.getHeight());

            profileMenu.setBounds((leftButton.getWidth() / 2), headerImage.getX(),
                leftButton.getHeight(), GameView.screenHeight - leftButton.getHeight());

            confirmMenu.setBounds((leftButton.getWidth() / 2), headerImage.getX(),
                leftButton.getHeight(), GameView.screenHeight - leftButton.getHeight());
        }
    }

    //---------------
    // local members
    //---------------
    private static final byte SET_LANGUAGE = 31;
    /**
     * Ids used by this screen. SHOW_ABOUT, UPDATE_VOLUME, SHOW_HELP, SHOW_CONFIRM_DELETE and
     * DELETE_PROFILE have cases in onMessage. SET_LANGUAGE, SET_MUSIC and SHOW_GMG_MENU are only
     * posted from here.
     */
    private static final byte SHOW_ABOUT = 47;
    private static final byte UPDATE_VOLUME = 50;
    private static final byte SET_MUSIC = 36;
    private static final byte SHOW_HELP = 45;
    private static final byte SHOW_CONFIRM_DELETE = 54;
    private static final byte DELETE_PROFILE = 56;
    private static final byte SHOW_GMG_MENU = 38;

}
