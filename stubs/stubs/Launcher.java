// STAND-IN: starts the stand-in game server (stubs/GameServer) and the camera stand-in
// (stubs/CapturePlayer), then the program in MicroEmulator.
package stubs;

/**
 * Run with -Djdk.net.hosts.file=stubs/hosts so game.example resolves to 127.0.0.1. The server
 * port is 23456 (the program's), or -Dstubs.port=N. All arguments go to MicroEmulator.
 */
public final class Launcher {
    private Launcher() {}

    public static void main(String[] args) throws Exception {
        GameServer.start(Integer.getInteger("stubs.port", GameServer.DEFAULT_PORT));
        CapturePlayer.install();
        org.microemu.app.Main.main(args);
    }
}
