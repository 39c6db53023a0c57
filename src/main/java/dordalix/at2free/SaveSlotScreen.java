/*
 * Lets the player pick a game slot for a named profile and start it. Menu items post MSG_FORWARD
 * messages back to this screen, and onMessage handles five ids: 201 shows the main menu, 202 the
 * slot list, 205 the info card for one slot, 203 chooses a slot and checks for an old save, and
 * 204 deletes that save and starts. Each handler removes the other menus and adds the one it
 * shows. The profile entry is looked up by name on 201 and is only created when a slot is first
 * chosen, so profile and selectedSlot carry state from 203 to 204.
 */
package dordalix.at2free;

/**
 * Save-slot picker with four menus, of which onMessage shows one at a time. Every menu action is a
 * MSG_FORWARD message carrying this screen and an inner message whose id the switch below
 * handles.
 */
public final class SaveSlotScreen extends Widget {
    private ScrollableList mainMenu;
    private ScrollableList slotMenu;
    private ScrollableList confirmMenu;
    private ScrollableList infoMenu;
    private LabeledItem[] slotButtons;
    private TextLabel infoText;

    /**
     * Built at the screen size at construction time; layout resizes it.
     */
    private ImageView2 background = new ImageView2(GameView.getSprite(GameView.bgTileSprite), 0, 0, GameView.screenWidth, GameView.screenHeight);
    private Button leftIndicator;
    private Button rightIndicator;

    private String profileName;
    private Strings profile;
    /**
     * Set in 203 when the chosen slot already has a save file, and read by 204, whose payload
     * carries only the file name.
     */
    private Achievement selectedSlot;


    public SaveSlotScreen(String key){
        profileName = key;

        mainMenu = new ScrollableList();
        mainMenu.setTitle(Strings.get(158));

        mainMenu.addItem(new TextLabel(Strings.get(159)));
        mainMenu.addItem(new DividerLine(5));
        // The first and third items open the info card for levels 0 and 1 directly, while the
        // second opens the slot list.
        mainMenu.addItem(new LabeledItem(GameView.getSprite(GameView.menuIconsSprite), 0, GameView.getSprite(GameView.menuIconHlSprite), Strings.get(160), new Message(GameView.MSG_FORWARD, new Object[]{this, new Message((short) 205, new Achievement((byte) 0))}), 20));
        mainMenu.addItem(new LabeledItem(GameView.getSprite(GameView.menuIconsSprite), 0, GameView.getSprite(GameView.menuIconHlSprite), Strings.get(161), new Message(GameView.MSG_FORWARD, new Object[]{this, new Message((short) 202)}), 20));
        mainMenu.addItem(new LabeledItem(GameView.getSprite(GameView.menuIconsSprite), 0, GameView.getSprite(GameView.menuIconHlSprite), Strings.get(163), new Message(GameView.MSG_FORWARD, new Object[]{this, new Message((short) 205, new Achievement((byte) 1))}), 20));
        mainMenu.exitCommand = new Message(GameView.MSG_MAIN_MENU);

        slotMenu = new ScrollableList();
        slotMenu.setTitle(Strings.get(162));

        // Nine slot buttons for levels 2 to 10: button i carries level i + 2.
        slotButtons = new LabeledItem[9];

        for(int i=0; i<slotButtons.length; i++){
            Achievement slot = new Achievement((byte) (i + 2));
            slotButtons[i] = new LabeledItem(GameView.getSprite(GameView.menuIconsSprite), 0, GameView.getSprite(GameView.menuIconHlSprite), slot.getTitle(), new Message(GameView.MSG_FORWARD, new Object[]{this, new Message((short) 205, slot)}), 20);
            slotMenu.addItem(slotButtons[i]);
        }

        // Backing out of the slot list returns to the main menu through 201.
        slotMenu.exitCommand = new Message(GameView.MSG_FORWARD, new Object[]{this, new Message((short) 201)});


        confirmMenu = new ScrollableList();
        confirmMenu.setTitle(Strings.get(150));

        confirmMenu.addItem(new TextLabel(Strings.get(152)));

        infoMenu = new ScrollableList();
        infoMenu.setTitle("");

        infoText = new TextLabel("");
        infoMenu.addItem(infoText);

        // Soft-key indicators; touching one posts the menu or back key message.
        leftIndicator = new Button(GameView.getSprite(GameView.softkeysSprite), 0);
        rightIndicator = new Button(GameView.getSprite(GameView.softkeysSprite), 2);

        leftIndicator.setTouchDownMessage(new Message(GameView.MSG_MENU_PRESSED));
        rightIndicator.setTouchDownMessage(new Message(GameView.MSG_BACK_PRESSED));
    }

    final void onShow() {
        GameView.sceneManager.addChild(background);
        // Goes through message 201 instead of adding mainMenu here, so that profile is looked up
        // before the menu appears.
        GameView.postMessage(new Message(GameView.MSG_FORWARD, new Object[]{this, new Message((short) 201)}));
        GameView.sceneManager.addChild(leftIndicator);
        GameView.sceneManager.addChild(rightIndicator);
    }

    final void onMessage(Message msg) {
        switch(msg.id){
            case 205:
                Achievement slot = (Achievement) msg.payload;

                // The three branches differ only in where backing out leads: levels 0 and 1 return
                // to the main menu (201), and slot levels return to the slot list (202). Clicking
                // the card always posts 203 with the slot.
                if(slot.level == 0){
                    infoMenu.setTitle(slot.getTitle());
                    infoText.setText(slot.getDescription());
                    infoMenu.clickMessage = new Message(GameView.MSG_FORWARD, new Object[]{this, new Message((short) 203, slot)});
                    infoMenu.exitCommand = new Message(GameView.MSG_FORWARD, new Object[]{this, new Message((short) 201)});
                }
                else if(slot.level == 1){
                    infoMenu.setTitle(slot.getTitle());
                    infoText.setText(slot.getDescription());
                    infoMenu.clickMessage = new Message(GameView.MSG_FORWARD, new Object[]{this, new Message((short) 203, slot)});
                    infoMenu.exitCommand = new Message(GameView.MSG_FORWARD, new Object[]{this, new Message((short) 201)});
                }
                else{
                    infoMenu.setTitle(slot.getTitle());
                    infoText.setText(slot.getDescription());
                    infoMenu.clickMessage = new Message(GameView.MSG_FORWARD, new Object[]{this, new Message((short) 203, slot)});
                    infoMenu.exitCommand = new Message(GameView.MSG_FORWARD, new Object[]{this, new Message((short) 202)});
                }

                GameView.sceneManager.removeChild(mainMenu);
                GameView.sceneManager.removeChild(slotMenu);
                GameView.sceneManager.removeChild(confirmMenu);
                GameView.sceneManager.addChild(infoMenu);
                break;

            case 201:
                GameView.sceneManager.removeChild(slotMenu);
                GameView.sceneManager.removeChild(confirmMenu);
                GameView.sceneManager.removeChild(infoMenu);
                // Re-read on every return to the main menu. It is null while no entry exists for
                // profileName.
                profile = GameView.findEntryByName(profileName);
                GameView.sceneManager.addChild(mainMenu);
                break;

            case 202:
                GameView.sceneManager.removeChild(mainMenu);
                GameView.sceneManager.removeChild(confirmMenu);
                GameView.sceneManager.removeChild(infoMenu);
                GameView.sceneManager.addChild(slotMenu);

                // each slot is shown by its bit in the entry's flags
                for(int i=1; i<slotButtons.length; i++){
                    boolean reached = profile != null && (profile == null || (profile.unlockedLevels >>> (i + 2) & 1) == 1);

                    if(!reached)
                        slotButtons[i].setContent(true, 3, 0x00d4d4d4);
                    else slotButtons[i].setContent(false, 0, 0x00ffffff);
                }
                break;

            // The entry is created and the name table saved before the file name is built, because
            // the name needs profile.id.
            case 203:
                Achievement chosenSlot = (Achievement) msg.payload;

                if(profile == null){
                    profile = GameView.getOrCreateEntry(profileName);
                    GameView.saveNameTable();
                }

                // save file name: s_<entry id>_<slot level>
                String newFileName = "s_" + String.valueOf(profile.id) + "_" + String.valueOf(chosenSlot.level);

                // An existing save is not overwritten at once: the confirm menu appears, its click
                // deletes the file through 204, and backing out returns to this slot's info card
                // through 205.
                if(GameView.fileExists(newFileName)){
                    selectedSlot = chosenSlot;
                    confirmMenu.clickMessage = new Message(GameView.MSG_FORWARD, new Object[]{this, new Message((short) 204, newFileName)});
                    confirmMenu.exitCommand = new Message(GameView.MSG_FORWARD, new Object[]{this, new Message((short) 205, chosenSlot)});
                    GameView.sceneManager.removeChild(infoMenu);
                    GameView.sceneManager.addChild(confirmMenu);
                }
                else
                    GameView.postMessage(new Message(GameView.MSG_START_GAME, new Object[]{profile, chosenSlot}));
                break;

            case 204:
                // profile and selectedSlot hold the values 203 left; the save is deleted before
                // the start message is posted.
                GameView.deleteFile((String) msg.payload);
                GameView.postMessage(new Message(GameView.MSG_START_GAME, new Object[]{profile, selectedSlot}));
                break;
        }
    }


    final void onRelease() {
        background = null;
        leftIndicator = null;
        rightIndicator = null;
    }

    final void layout() {
        background.setWidth(GameView.screenWidth);
        background.setHeight(GameView.screenHeight);

        // The indicators sit in the bottom-left and bottom-right corners.
        leftIndicator.setPosition(0, GameView.screenHeight - leftIndicator.getHeight());
        rightIndicator.setPosition(GameView.screenWidth - rightIndicator.getWidth(), GameView.screenHeight - rightIndicator.getHeight());
    }
}
