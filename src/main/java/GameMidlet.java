/*
 * Builds the game once on the first startApp by linking GameScreen, GameScreen2 and LandlordGame
 * through each other's fields, shows the canvas and then calls init. destroyApp writes the human
 * seat's score to the record store, and quit runs that save before telling the platform the MIDlet
 * has ended.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * The MIDlet: creates the game's parts once, joins them and shows the canvas.
 */
public final class GameMidlet extends MIDlet {

    public static boolean paused = false;
    private static GameMidlet instance = null;
    private GameScreen game = null;

    protected void startApp() {
        // startApp is called again after a resume, so returning here keeps the running game
        // instead of building a second one.
        if (game != null)
            return;
        instance = this;
        game = new GameScreen();
        GameScreen2 canvas = new GameScreen2();
        LandlordGame loop = new LandlordGame();
        // All the cross links are set before init is called, so they are already in place whatever
        // init does.
        game.canvas = canvas;
        game.loop = loop;
        canvas.gameState = game;
        loop.game = game;
        Display.getDisplay(this).setCurrent(canvas);
        game.init();
    }

    protected void pauseApp() {
    }

    /**
     * Saves the human player's score as decimal text in record 1 of "Landlord_Save".
     */
    protected void destroyApp(boolean unconditional) {
        if (game == null || game.players == null)
            return;
        RecordStore recordStore = null;
        try {
            recordStore = RecordStore.openRecordStore("Landlord_Save", true);
            byte[] data = Long.toString(game.players[0].score).getBytes();
            // Record ids start at 1, so a store that has records overwrites record 1, and an empty
            // store gets its first record added as record 1.
            if (recordStore.getNumRecords() > 0)
                recordStore.setRecord(1, data, 0, data.length);
            else
                recordStore.addRecord(data, 0, data.length);
        } catch (Exception e) {
        } finally {
            try {
                if (recordStore != null)
                    recordStore.closeRecordStore();
            } catch (Exception e) {
            }
        }
    }

    /**
     * This uses the instance stored by startApp, and it saves the score before the MIDlet is
     * destroyed.
     */
    public static void quit() {
        instance.destroyApp(true);
        instance.notifyDestroyed();
    }
}
