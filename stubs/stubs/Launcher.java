// STAND-IN: starts the stand-in game server (stubs/GameServer) and the camera stand-in
// (stubs/CapturePlayer), mounts a folder of this machine as the phone's memory card, then the
// program in MicroEmulator.
package stubs;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.microemu.cldc.file.FileSystem;

/**
 * Run with -Djdk.net.hosts.file=stubs/hosts so game.example resolves to 127.0.0.1. The server
 * port is 23456 (the program's), or -Dstubs.port=N. -Dbigone.card=DIR names the folder that is
 * the phone's memory card. All arguments go to MicroEmulator.
 */
public final class Launcher {
    /** The card's root as the phone lists it (FileSystemRegistry.listRoots). */
    public static final String CARD_ROOT = "card/";

    private Launcher() {}

    public static void main(String[] args) throws Exception {
        GameServer.start(Integer.getInteger("stubs.port", GameServer.DEFAULT_PORT));
        CapturePlayer.install();
        String card = System.getProperty("bigone.card");
        if (card != null) {
            mountCard(new File(card));
        }
        org.microemu.app.Main.main(args);
    }

    /**
     * Gives the phone JSR-75 file access (MicroEmulator's org.microemu.cldc.file.FileSystem, as
     * its --impl option would, with fsRoot = folder): folder/card/ is the card, and its photos/
     * folder is the one the phone reports as fileconn.dir.photos unless that property is set.
     * Returns the card's folder.
     */
    public static File mountCard(File folder) {
        File root = new File(folder, CARD_ROOT);
        new File(root, "photos").mkdirs();
        Map<String, String> config = new HashMap<>();
        config.put("fsRoot", folder.getAbsolutePath());
        new FileSystem().registerImplementation(config);
        if (System.getProperty("fileconn.dir.photos") == null) {
            System.setProperty("fileconn.dir.photos", "file:///" + CARD_ROOT + "photos/");
        }
        return root;
    }
}
