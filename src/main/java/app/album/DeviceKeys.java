/*
 * Works out which handset family the program is running on, finds the raw codes of the left and
 * right soft keys, select, clear and one special key, and then turns raw codes from the canvas
 * into the program's own codes. The single instance is built when the class loads. Its constructor
 * takes the canvas from AppMain, detects the platform once, and then runs each key lookup, which
 * branches on that platform string. The lookups read key names through Canvas.getKeyName. The
 * soft, select and clear lookups fall back to a fixed code when anything throws. normalizeKey
 * compares an incoming code against the stored codes in a set order, and only then tries printable
 * characters and game actions.
 */
package app.album;

import javax.microedition.lcdui.Canvas;

import vn.com.garvador.bigone.AppMain;

public final class DeviceKeys {

    /**
     * Set by cinitclone and cleared by clears, so getInstance returns null between a clears call
     * and the next cinitclone.
     */
    private static DeviceKeys instance;

    private final Canvas canvas;

    /**
     * Holds one of "Nokia", "SE", "Samsung", "Motorola", "Siemens", "LG", "Blackberry" or "NA",
     * and the key methods compare against these exact strings. "LG" matches no branch in any key
     * method, so it always gets the default codes.
     */
    private final String platform;
    private final int leftSoftKey;
    private final int rightSoftKey;
    /**
     * This is zero unless the platform is "SE". normalizeKey still compares against it, so on
     * other platforms a raw code of 0 normalizes to -205.
     */
    private final int specialKey; // Single special key

    private final int selectKey;      // Select key

    private final int clearKey;       // Clear key

    static {
        // Runs at class load, so the instance already exists when getInstance is first called. The
        // canvas that gets queried is whatever AppMain.canvas holds at that moment.
        Static.regClass(4);
        cinitclone();
    }

    /**
     * The canvas is assigned first and the platform second because detectPlatform queries the
     * canvas and every key lookup branches on the platform. In any other order, those calls would
     * read null from the final fields.
     */
    private DeviceKeys() {
        this.canvas = AppMain.canvas;
        this.platform = detectPlatform();
        this.leftSoftKey = leftSoftKeyCode();
        this.rightSoftKey = rightSoftKeyCode();
        this.selectKey = selectKeyCode();
        this.clearKey = clearKeyCode();
        this.specialKey = specialKeyCode();
    }

    /**
     * Checks the microedition.platform property first. It then probes for vendor classes with
     * Class.forName in a fixed order and returns the first family found, or "NA". A null property
     * throws inside the first try and is swallowed, so detection moves straight on to the class
     * probes.
     */
    private String detectPlatform() {
        try {
            String mplatform = System.getProperty("microedition.platform");
            if (mplatform.indexOf("Nokia") != -1) return "Nokia";
            if (mplatform.indexOf("SonyEricsson") != -1) return "SE";
        } catch (Throwable e) { }
        try {
            Class.forName("com.samsung.util.Vibration");
            return "Samsung";
        } catch (ClassNotFoundException e1) {
            try {
                Class.forName("com.motorola.multimedia.Vibrator");
                return "Motorola";
            } catch (ClassNotFoundException e2) {
                try {
                    Class.forName("com.motorola.graphics.j3d.Effect3D");
                    return "Motorola";
                } catch (ClassNotFoundException e3) {
                    try {
                        Class.forName("com.motorola.multimedia.Lighting");
                        return "Motorola";
                    } catch (ClassNotFoundException e4) {
                        try {
                            Class.forName("com.motorola.multimedia.FunLight");
                            return "Motorola";
                        } catch (ClassNotFoundException e5) {
                            try {
                                // The next key code is tried only when getKeyName throws. If a
                                // name is read but lacks "SOFT", these probes end and detection
                                // moves on to the Siemens class check.
                                String kmotLeft = canvas.getKeyName(-21).toUpperCase();
                                if (kmotLeft.indexOf("SOFT") >= 0) return "Motorola";
                            } catch (Throwable e5a) { try {
                                String kmotLeftAlt = canvas.getKeyName(21).toUpperCase();
                                if (kmotLeftAlt.indexOf("SOFT") >= 0) return "Motorola";
                            } catch (Throwable e5b) { try {
                                String kmotLeftLast = canvas.getKeyName(-20).toUpperCase();
                                if (kmotLeftLast.indexOf("SOFT") >= 0) return "Motorola";
                            } catch (Throwable e5c) { } } }
                            try {
                                Class.forName("com.siemens.mp.io.File");
                                return "Siemens";
                            } catch (ClassNotFoundException e6) {
                                try {
                                    Class.forName("mmpp.media.MediaPlayer");
                                    return "LG";
                                } catch (ClassNotFoundException e7) {
                                    try {
                                        Class.forName("mmpp.phone.Phone");
                                        return "LG";
                                    } catch (ClassNotFoundException e8) {
                                        try {
                                            Class.forName("mmpp.lang.MathFP");
                                            return "LG";
                                        } catch (ClassNotFoundException e9) {
                                            try {
                                                Class.forName("mmpp.media.BackLight");
                                                return "LG";
                                            } catch (ClassNotFoundException e10) {
                                                try {
                                                    Class.forName("net.rim.blackberry.api.browser.Browser");
                                                    return "Blackberry";
                                                } catch (ClassNotFoundException e11) {
                                                    // No probe matched. With "NA", the soft-key methods
                                                    // scan key names, and the select and clear methods
                                                    // use their defaults.
                                                    return "NA";
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                        }
                    }
                }
            }
        }
    }

    /**
     * keyCode stays 0 unless the "NA" scan finds a match, and 0 means not found, which becomes -6
     * below. A Motorola or Siemens branch that matches nothing falls through to the same default.
     */
    private int leftSoftKeyCode() {
        try {
            int keyCode = 0;
            if (platform.equals("Motorola")) {
                String k1 = "";
                // An unreadable code leaves its string empty, so that string fails every check. A
                // name containing "1" wins over one containing "LEFT". For example, if k1 is
                // "SOFT1", the result is -21 even when k2 reads "LEFT SOFT".
                try {k1 = canvas.getKeyName(-21).toUpperCase();} catch (IllegalArgumentException il) { }
                String k2 = "";
                try {k2 = canvas.getKeyName(21).toUpperCase();} catch (IllegalArgumentException il) { }
                String k3 = "";
                try {k3 = canvas.getKeyName(-20).toUpperCase();} catch (IllegalArgumentException il) { }
                if (k1.indexOf("SOFT") >= 0 && k1.indexOf("1") >= 0)
                    return -21;
                if (k2.indexOf("SOFT") >= 0 && k2.indexOf("1") >= 0)
                    return 21;
                if (k3.indexOf("SOFT") >= 0 && k3.indexOf("1") >= 0)
                    return -20;
                if (k1.indexOf("SOFT") >= 0 && k1.indexOf("LEFT") >= 0)
                    return -21;
                if (k2.indexOf("SOFT") >= 0 && k2.indexOf("LEFT") >= 0)
                    return 21;
                if (k3.indexOf("SOFT") >= 0 && k3.indexOf("LEFT") >= 0)
                    return -20;
            } else if (platform.equals("Nokia")) {
                return -6;
            } else if (platform.equals("Samsung")) {
                return -6;
            } else if (platform.equals("Siemens")) { // Siemens
                // An IllegalArgumentException here is not caught locally, so it reaches the outer
                // catch and yields -6.
                String k = canvas.getKeyName(-1).toUpperCase();
                if (k.indexOf("SOFT") >= 0) {
                    if (k.indexOf("1") >= 0)
                        return -1;
                    if (k.indexOf("LEFT") >= 0)
                        return -1;
                }
            } else if (platform.equals("SE")) { // SonyEricson
                return -6;
            } else if (platform.equals("Blackberry")) {
                return 27;
            } else if (platform.equals("NA")) {
                // Scan key codes for a key named as the left soft key
                for (int i = -125; i <= 125; i++) {
                    // Zero is skipped by jumping to 1, so the scan covers -125 to -1 and then 1 to
                    // 125.
                    if(i == 0) {
                        i = 1;
                    }
                    // Negative codes are scanned first and the first match stops the scan. A
                    // code that has no name leaves the string empty and the scan goes on.
                    String k = "";
                    try {k = canvas.getKeyName(i).toUpperCase();} catch (IllegalArgumentException il) { }
                    if (k.indexOf("SOFT") >= 0) {
                        if (k.indexOf("1") >= 0) {
                            keyCode = i;
                            break;
                        }
                        if (k.indexOf("LEFT") >= 0) {
                            keyCode = i;
                            break;
                        }
                    }
                }
            }
            if (keyCode != 0)
                return keyCode;
            return -6; // keycode default
        } catch (Throwable e) {
            return -6; // keycode default
        }
    }

    /**
     * Same shape as leftSoftKeyCode, but it looks for "2", "4" or "RIGHT" in a soft-key name and
     * falls back to -7.
     */
    private int rightSoftKeyCode() {
        try {
            int keyCode = 0;
            if (platform.equals("Motorola")) {
                String k1 = "";
                try {k1 = canvas.getKeyName(21).toUpperCase();} catch (IllegalArgumentException il) { }
                String k2 = "";
                try {k2 = canvas.getKeyName(-22).toUpperCase();} catch (IllegalArgumentException il) { }
                String k3 = "";
                try {k3 = canvas.getKeyName(22).toUpperCase();} catch (IllegalArgumentException il) { }
                // For Motorola, names containing "2" are checked before any "RIGHT" match. Each
                // branch returns the code written in it.
                if (k2.indexOf("SOFT") >= 0 && k2.indexOf("2") >= 0)
                    return -22;
                if (k1.indexOf("SOFT") >= 0 && k1.indexOf("2") >= 0)
                    return -22;
                if (k3.indexOf("SOFT") >= 0 && k3.indexOf("2") >= 0)
                    return 22;
                if (k2.indexOf("SOFT") >= 0 && k2.indexOf("RIGHT") >= 0)
                    return -21;
                if (k1.indexOf("SOFT") >= 0 && k1.indexOf("RIGHT") >= 0)
                    return 22;
                if (k3.indexOf("SOFT") >= 0 && k3.indexOf("RIGHT") >= 0)
                    return -22;
            } else if (platform.equals("Nokia")) {
                return -7;
            } else if (platform.equals("Samsung")) { // Samsung
                return -7;
            } else if (platform.equals("Siemens")) { // Siemens
                String k = canvas.getKeyName(-4).toUpperCase();
                if (k.indexOf("SOFT") >= 0) {
                    if (k.indexOf("4") >= 0)
                        return -4;
                    if (k.indexOf("RIGHT") >= 0)
                        return -4;
                }
            } else if (platform.equals("SE")) { // SonyEricson
                return -7;
            } else if (platform.equals("Blackberry")) {
                return 4098;
            } else if (platform.equals("NA")) {
                // Scan key codes for a key named as the right soft key
                for (int i = -125; i <= 125; i++) {
                	if(i == 0) {
                        i = 1;
                    }
                    String k = "";
                    try {k = canvas.getKeyName(i).toUpperCase();} catch (IllegalArgumentException il) { }
                    if (k.indexOf("SOFT") >= 0) {
                        // A "SOFT" name is accepted on "2", then "4", then "RIGHT", and the first
                        // matching code in scan order ends the loop.
                        if (k.indexOf("2") >= 0) {
                            keyCode = i;
                            break;
                        }
                        if (k.indexOf("4") >= 0) {
                            keyCode = i;
                            break;
                        }
                        if (k.indexOf("RIGHT") >= 0) {
                            keyCode = i;
                            break;
                        }
                    }
                }
            }
            if (keyCode != 0)
                return keyCode;
            return -7; // keycode default
        } catch (Throwable e) {
            return -7; // keycode default
        }
    }
    /**
     * Motorola uses -23 only when the name of that code contains "SOFT", and otherwise -5.
     * Blackberry gets -8. Every other platform, and any exception, ends at -5.
     */
    private int selectKeyCode() {
        try {
            if (platform.equals("Motorola")) {
                String k = canvas.getKeyName(-23).toUpperCase();
                if (k.indexOf("SOFT") >= 0)
                    return -23;
                return -5;
            } else if (platform.equals("Nokia")) {
                String k = canvas.getKeyName(-5).toUpperCase();
                if (k.indexOf("SOFT") >= 0)
                    return -5;
                return -5;
            } else if (platform.equals("Samsung")) {
                return -5;
            } else if (platform.equals("Siemens")) {
                return -5; // Siemens
            } else if (platform.equals("SE")) {
                return -5; // SonyEricson
            } else if (platform.equals("Blackberry")) {
                return -8;
            }
            return -5; // keycode default
        } catch (Throwable e) {
            return -5; // keycode default
        }
    }

    /**
     * Returns -8 on every platform except Blackberry, which gets 8. The name checks leave the
     * result at -8, and an exception from getKeyName also lands on -8.
     */
    private int clearKeyCode() {
        try {
            if (platform.equals("Motorola"))
                return -8;
            else if (platform.equals("Nokia")) {
                String k = canvas.getKeyName(-8).toUpperCase();
                if (k.indexOf("CLEAR") >= 0)
                    return -8;
                return -8;
            } else if (platform.equals("Samsung")) {
                String k = canvas.getKeyName(-8).toUpperCase();
                if (k.indexOf("CLEAR") >= 0)
                    return -8;
                return -8;
            } else if (platform.equals("Siemens")) {
                return -8; // Siemens
            } else if (platform.equals("SE")) { // SonyEricson
                String k = canvas.getKeyName(-8).toUpperCase();
                if (k.indexOf("CLEAR") >= 0)
                    return -8;
                if (k.indexOf("C") >= 0)
                    return -8;
                return -8;
            } else if (platform.equals("Blackberry")) {
                return 8;
            }
            return -8; // keycode default
        } catch (Throwable e) {
            return -8; // keycode default
        }
    }
    
    /**
     * Only "SE" yields a special key, -11. Every other platform passes through the empty branches
     * and reaches the 0 at the end.
     */
    private int specialKeyCode() { // Single special key
        try {
            if (platform.equals("Motorola")) { }
            else if (platform.equals("Nokia")) { }
            else if (platform.equals("Samsung")) { }
            else if (platform.equals("Siemens")) { }
            else if (platform.equals("SE")) { return -11; }
            else if (platform.equals("Blackberry")) { }
        } catch (Throwable e) {}
        return 0; // No special key
    }

    /**
     * Stored soft, select, clear and special keys become -201 to -205, key 10 also counts as
     * select, and -50 becomes -207. The checks run in this order and the first hit wins. For
     * example, on Nokia a raw -6 gives -201 before the printable or game-action tests are reached.
     */
    public final int normalizeKey(int keyCode) {
        if (keyCode == leftSoftKey)
            return -201;
        if (keyCode == rightSoftKey)
            return -202;
        if (keyCode == clearKey)
            return -204;
        if (keyCode == specialKey)
            return -205;
        if (keyCode == selectKey)
            return -203;
        if (keyCode == 10)
            return -203;
        if (keyCode == -50)
            return -207;
        
        // Printable characters are returned unchanged
        if (keyCode >= 32 && keyCode <= 126) {
            // Because this returns first, a code in 32 to 126, such as a digit key, is never
            // looked up as a game action.
            return keyCode;
        }
        
        // Map other keys by their game action
        try {
            // getGameAction reports 0 for a code with no game action. That matches none of the
            // tests below and falls through to the raw code.
            int gameAction = canvas.getGameAction(keyCode);
            if (gameAction == 1) return 221;      // Up
            if (gameAction == 6) return 222;      // Down
            if (gameAction == 2) return 223;      // Left
            if (gameAction == 5) return 224;      // Right
            if (gameAction == 8) return 225;      // Fire
        } catch (IllegalArgumentException e) {
            // Key doesn't map to game action
        }
        
        // Codes that match nothing above come back unchanged, so callers can also receive raw
        // negative codes.
        return keyCode;
    }

    public static DeviceKeys getInstance() {
        return instance;
    }

    /**
     * Creates the shared instance.
     */
    public static void cinitclone() {
        // Each call rebuilds the instance, rerunning platform detection and every key lookup
        // against the current AppMain.canvas.
        instance = new DeviceKeys();
    }

    /**
     * Releases the shared instance.
     */
    public static void clears() {
        instance = null;
    }
}
