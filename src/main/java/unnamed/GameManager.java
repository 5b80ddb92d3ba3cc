/*
 * Keeps the game-wide state that a single shared instance hands out: progress flags and level
 * bytes, lazily loaded images, per-character action frame tables and a random source. Each
 * progress value is stored as its own small named record in one RecordStorage, and each read or
 * write reopens that storage. loadGame and saveGame go through the records in a fixed order, then
 * pass the storage to PlayerProfile. lifeMode is kept twice, in its own record and as the second
 * byte of the shop record, so the record read last decides its value. Action tables are read from
 * resource files on first request and cached in a 16-slot array, which initActionCache must create
 * first.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Image;
import app.engine.RecordStorage;
import app.engine.Sprite;

public final class GameManager {
    /**
     * Every record below is read and written under this one storage name.
     */
    private static String saveName = "ZOMBIE2";

    /**
     * Both level values are saved together in the "Level" record, unlockedLevel first.
     */
    byte currentLevel = 0;
    byte unlockedLevel = 0;
    private boolean shopUnlocked = false;
    private boolean lifeMode = false;
    private boolean loggedIn = false;

    boolean enabled = true;
    ItemCatalog itemCatalog = new ItemCatalog();
    /**
     * Shared by nextRandom and also used directly by other classes for signed random values.
     */
    Random random;

    /**
     * Stored as the third byte of the "SHOP" record.
     */
    private byte shopItem = 0;

    Sprite helpBank;
    Sprite softKeyBank = null;
    Sprite arrowBank = null;
    Sprite soulBank = null;
    Sprite selectBoxBank = null;

    private Image bloodNumImage = null;

    MusicPlayer midiPlayer = null;

    public String[] hints = new String[] { "升级武器会学习新的技能。", "对付丧尸犬的最好武器是刀。", "散弹枪的攻击范围非常大。",
            "每梭子弹打完之后会有上弹时间，请注意安全。", "施放技能会消耗EN值。", "红色魂可以升级武器购买道具。",
            "蓝色魂可以恢复EN。", "黄色魂可以恢复HP。", "任何时候请先对付丧尸犬。" };

    /**
     * Indexed by the id given to getActionFrames; initActionCache must run first, otherwise
     * indexing this null array throws.
     */
    private ActionTable[] actionCache = null;

    /**
     * The image is loaded on the first call and the same instance is returned after that.
     */
    public final Image getBloodNumImage() {
        if ( bloodNumImage == null ) {
            bloodNumImage = DrawUtil.loadImage( "/BloodNum.png", false );
        }
        return bloodNumImage;
    }

    /**
     * True only when the "SAVA_RECORD" record exists and its first byte is non-zero;
     * writeSaveRecord stores that byte as 1.
     */
    public final boolean hasSaveRecord() {
        return readSaveRecord( RecordStorage.open( GameManager.saveName ) );
    }

    public final boolean isLifeMode() {
        return lifeMode;
    }

    public final void setLifeMode() {
        lifeMode = true;
    }

    public final boolean isShopUnlocked() {
        return shopUnlocked;
    }

    public final void setShopUnlocked( boolean flag ) {
        shopUnlocked = true;
    }

    public final boolean isLoggedIn() {
        return loggedIn;
    }

    public final void setLoggedIn( boolean flag ) {
        loggedIn = true;
    }

    /**
     * A missing record gives a null stream and returns false; a read error also returns false.
     */
    private static boolean readSaveRecord( RecordStorage store ) {
        DataInputStream in = store.read( "SAVA_RECORD" );
        boolean hasRecord;

        if ( in == null ) {
            hasRecord = false;
        } else {
            try {
                hasRecord = in.readByte() != 0;
                in.close();
            } catch ( IOException e ) {
                hasRecord = false;
                e.printStackTrace();
            }
        }
        return hasRecord;
    }

    /**
     * The player is created once, but each call sets track 0 again to a {path, media type} pair.
     */
    public final void initMusic() {
        if ( midiPlayer == null ) {
            midiPlayer = new MusicPlayer( 1, 1 );
        }
        String mediaType = "audio/midi";
        String mediaPath = "/sound/secure_place.mid";
        try {
            midiPlayer.trackSources[0] = new String[] { mediaPath, mediaType };
        } catch ( Exception e ) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the single marker byte 1, which readSaveRecord later takes as proof that a save
     * exists.
     */
    private static boolean writeSaveRecord( RecordStorage store ) {
        try {
            byte[] buffer = new byte[] { 1 };
            store.save( "SAVA_RECORD", buffer );
            return true;
        } catch ( Exception e ) {
            return false;
        }
    }

    /**
     * Returns the shared instance kept by GameManagerHolder.
     */
    public static GameManager getInstance() {
        return GameManagerHolder.instance;
    }

    /**
     * The Random uses its default seed, so each run produces a different sequence.
     */
    GameManager() {
        random = new Random();
    }

    /**
     * The return values are ignored, so a missing record leaves that field as it was. readShop
     * runs after readLifeMode, so when a "SHOP" record exists its second byte decides lifeMode.
     */
    public final void loadGame() {
        readSaveRecord( RecordStorage.open( saveName ) );
        readLevel( RecordStorage.open( saveName ) );
        readLogin( RecordStorage.open( saveName ) );
        readLifeMode( RecordStorage.open( saveName ) );
        readShop( RecordStorage.open( saveName ) );
        PlayerProfile.getInstance().loadState( RecordStorage.open( saveName ) );
        PlayerProfile.getInstance().loadKeyCoins( RecordStorage.open( saveName ) );
    }

    /**
     * The marker is written first. Each writer swallows its own failure, so a failed record does
     * not stop the ones after it.
     */
    public final void saveGame() {
        writeSaveRecord( RecordStorage.open( saveName ) );
        writeLevel( RecordStorage.open( saveName ) );
        writeLogin( RecordStorage.open( saveName ) );
        writeLifeMode( RecordStorage.open( saveName ) );
        writeShop( RecordStorage.open( saveName ) );
        PlayerProfile.getInstance().savePlayerData( RecordStorage.open( saveName ) );
        PlayerProfile.getInstance().saveKeyCoins( RecordStorage.open( saveName ) );
    }

    public final void saveShop() {
        writeShop( RecordStorage.open( saveName ) );
    }

    /**
     * Static, so the player profile can be saved without the level and shop records.
     */
    public static void saveProfile() {
        PlayerProfile.getInstance().savePlayerData( RecordStorage.open( saveName ) );
        PlayerProfile.getInstance().saveKeyCoins( RecordStorage.open( saveName ) );
    }

    /**
     * Reads two bytes in the same order writeLevel stores them. A one-byte record throws after
     * unlockedLevel has already been set, so it returns false with only that field changed.
     */
    private boolean readLevel( RecordStorage store ) {
        DataInputStream dataInputStream = store.read( "Level" );

        if ( dataInputStream == null ) {
            return false;
        } else {
            try {
                unlockedLevel = dataInputStream.readByte();
                currentLevel = dataInputStream.readByte();
            } catch ( IOException e ) {
                e.printStackTrace();
                return false;
            } finally {
                try {
                    if ( dataInputStream != null ) {
                        dataInputStream.close();
                    }
                } catch ( IOException e ) {
                    e.printStackTrace();
                }
            }

            return true;
        }
    }

    /**
     * Record layout is [unlockedLevel, currentLevel]; for example, unlocked 5 and current 3 give
     * the bytes {5, 3}.
     */
    private boolean writeLevel( RecordStorage store ) {
        ByteArrayOutputStream ostream = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream( ostream );

        try {
            dos.writeByte( unlockedLevel );
            dos.writeByte( currentLevel );
            store.save( "Level", ostream.toByteArray() );
            return true;
        } catch ( Exception exception ) {
            exception.printStackTrace();
            return false;
        }
    }

    /**
     * Returns true whether or not the record could be read.
     */
    public final boolean restoreShop() {
        readShop( RecordStorage.open( saveName ) );
        return true;
    }

    /**
     * Only a stored byte of 1 sets loggedIn to true; any other value sets it to false.
     */
    private boolean readLogin( RecordStorage store ) {
        DataInputStream dataInputStream = store.read( "LOGIN" );
        if ( dataInputStream == null ) {
            return false;
        } else {
            try {
                loggedIn = dataInputStream.readByte() == 1 ? true : false;
            } catch ( IOException e ) {
                e.printStackTrace();
                return false;
            } finally {
                try {
                    if ( dataInputStream != null ) {
                        dataInputStream.close();
                    }
                } catch ( IOException exception ) {
                    exception.printStackTrace();
                }
            }

            return true;
        }
    }

    /**
     * Like readLogin: only the byte 1 turns lifeMode on, and a missing record leaves it unchanged.
     */
    private boolean readLifeMode( RecordStorage store ) {
        DataInputStream dataInputStream = store.read( "LIFEMODE" );
        if ( dataInputStream == null ) {
            return false;
        } else {
            try {
                lifeMode = dataInputStream.readByte() == 1 ? true : false;
                return true;
            } catch ( IOException e ) {
                e.printStackTrace();
                return false;
            }
        }
    }

    public final void reloadLifeMode() {
        readLifeMode( RecordStorage.open( saveName ) );
    }

    /**
     * Reads the three bytes in writeShop's order. A short record throws partway, so the fields
     * read before the error keep their new values.
     */
    private boolean readShop( RecordStorage store ) {
        DataInputStream dataInputStream = store.read( "SHOP" );
        if ( dataInputStream == null ) {
            return false;
        } else {
            try {
                shopUnlocked = dataInputStream.readByte() == 1 ? true : false;
                lifeMode = dataInputStream.readByte() == 1 ? true : false;
                shopItem = dataInputStream.readByte();
            } catch ( IOException exception ) {
                exception.printStackTrace();
                return false;
            } finally {
                try {
                    if ( dataInputStream != null ) {
                        dataInputStream.close();
                    }
                } catch ( IOException exception ) {
                    exception.printStackTrace();
                }
            }

            return true;
        }
    }

    public final void reloadLogin() {
        readLogin( RecordStorage.open( saveName ) );
    }

    public final void saveLogin() {
        writeLogin( RecordStorage.open( saveName ) );
    }

    /**
     * Stores loggedIn as one byte, 1 or 0, in the form readLogin expects.
     */
    private boolean writeLogin( RecordStorage store ) {
        String name = "LOGIN";
        byte[] buffer = new byte[1];
        buffer[0] = this.loggedIn ? ( byte ) 1 : ( byte ) 0;

        try {
            store.save( name, buffer );
            return true;
        } catch ( Exception e ) {
            return false;
        }
    }

    private boolean writeLifeMode( RecordStorage store ) {
        String name = "LIFEMODE";
        byte[] buffer = new byte[1];
        buffer[0] = lifeMode ? ( byte ) 1 : ( byte ) 0;

        try {
            store.save( name, buffer );
            return true;
        } catch ( Exception e ) {
            return false;
        }
    }

    /**
     * Record layout is [shopUnlocked, lifeMode, shopItem]; for example, an unlocked shop with life
     * mode off and item 4 gives {1, 0, 4}.
     */
    private boolean writeShop( RecordStorage store ) {
        String name = "SHOP";
        byte[] buffer = new byte[3];
        buffer[0] = shopUnlocked ? ( byte ) 1 : ( byte ) 0;
        buffer[1] = lifeMode ? ( byte ) 1 : ( byte ) 0;
        buffer[2] = shopItem;

        try {
            store.save( name, buffer );
            return true;
        } catch ( Exception e ) {
            return false;
        }
    }

    /**
     * Creates the array only once, so calling this again keeps the tables already loaded.
     */
    public final void initActionCache() {
        if ( actionCache == null ) {
            actionCache = new ActionTable[16];
        }
    }

    /**
     * Any exception, including a null stream when the resource does not exist, returns false and
     * leaves table.frames unset, so getActionFrames then returns null for that id.
     */
    private boolean loadActionFile( String path, ActionTable table ) {
        // A leading '/' makes Class.getResourceAsStream resolve from the classpath root;
        // "robot.action" becomes "/robot.action".
        if ( path.indexOf( '/' ) != 0 ) {
            path = new StringBuffer( "/" ).append( path ).toString();
        }

        InputStream is = null;
        try {
            is = "".getClass().getResourceAsStream( path );
            parseActionFile( is, table );
            return true;
        } catch ( Exception e ) {
            return false;
        } finally {
            try {
                if ( is != null ) {
                    is.close();
                }
            } catch ( IOException e ) {
                e.printStackTrace();
            }
        }
    }

    // Layout: two-byte big-endian length, then a frame count and four bytes per frame
    private static boolean parseActionFile( InputStream is, ActionTable table ) throws IOException {
        // High byte first: the bytes 0x00 and 0x09 give 9, which is one count byte plus two frames
        // of four bytes.
        int dataLen = ( is.read() << 8 ) + is.read();
        byte rawData[] = new byte[dataLen];
        boolean result = true;
        try {
            // If the stream ends early, result becomes false but parsing still goes on, and the
            // unread part of the buffer stays zero.
            new DataInputStream( is ).readFully( rawData );
        } catch ( EOFException e ) {
            result = false;
        }
        int p = 0;
        // Masking makes the count unsigned, from 0 to 255.
        int count = rawData[p++] & 0xff;
        table.frames = new DrawUtil[count];

        for ( int idx = 0; idx < count; ++idx ) {
            // Java evaluates arguments left to right, so the four bytes of each frame are passed
            // in file order.
            table.frames[idx] = new DrawUtil( rawData[p++], rawData[p++], rawData[p++],
                    rawData[p++] );
        }

        return result;
    }

    /**
     * The unsigned shift clears the sign bit, so the result is never negative and % gives
     * non-negative remainders; for example, -2 >>> 1 is 2147483647.
     */
    public final int nextRandom() {
        return this.random.nextInt() >>> 1;
    }

    /**
     * Ids 0 to 12 each load their own file on first request and reuse the cached table after that.
     * Other ids load nothing, so their slot must already hold a table, and ids of 16 or more fall
     * outside the array.
     */
    public final DrawUtil[] getActionFrames( int id ) {

        switch ( id ) {
        case 0: // mainPlayer
            if ( this.actionCache[id] == null ) {
                this.actionCache[id] = new ActionTable( this );
                this.loadActionFile( "mainPlayer.action", this.actionCache[id] );
            }
            break;

        case 1: // police
            if ( this.actionCache[id] == null ) {
                this.actionCache[id] = new ActionTable( this );
                this.loadActionFile( "EnemyNormal_Police.action", this.actionCache[id] );
            }
            break;

        case 2: // woman
            if ( this.actionCache[id] == null ) {
                this.actionCache[id] = new ActionTable( this );
                this.loadActionFile( "EnemyNormal_Woman.action", this.actionCache[id] );
            }
            break;

        case 3: // man
            if ( this.actionCache[id] == null ) {
                this.actionCache[id] = new ActionTable( this );
                this.loadActionFile( "EnemyNormal_Man.action", this.actionCache[id] );
            }
            break;

        case 4: // dog
            if ( this.actionCache[id] == null ) {
                this.actionCache[id] = new ActionTable( this );
                this.loadActionFile( "EnemyNormal_Dog.action", this.actionCache[id] );
            }
            break;

        case 5: // fat
            if ( this.actionCache[id] == null ) {
                this.actionCache[id] = new ActionTable( this );
                this.loadActionFile( "EnemyNormal_Fat.action", this.actionCache[id] );
            }
            break;

        case 6: // blackfat
            if ( this.actionCache[id] == null ) {
                this.actionCache[id] = new ActionTable( this );
                this.loadActionFile( "EnemyBoss_BlackFat.action", this.actionCache[id] );
            }
            break;

        case 7: // robot
            if ( this.actionCache[id] == null ) {
                this.actionCache[id] = new ActionTable( this );
                this.loadActionFile( "robot.action", this.actionCache[id] );
            }
            break;

        case 8: // bullet
            if ( this.actionCache[id] == null ) {
                this.actionCache[id] = new ActionTable( this );
                this.loadActionFile( "bullet.action", this.actionCache[id] );
            }
            break;

        case 9: // final boss
            if ( this.actionCache[id] == null ) {
                this.actionCache[id] = new ActionTable( this );
                this.loadActionFile( "EnemyBoss_Final.action", this.actionCache[id] );
            }
            break;

        case 10: // red eye boss
            if ( this.actionCache[id] == null ) {
                this.actionCache[id] = new ActionTable( this );
                this.loadActionFile( "EnemyBoss_RedEye.action", this.actionCache[id] );
            }
            break;

        case 11: // red dog boss
            if ( this.actionCache[id] == null ) {
                this.actionCache[id] = new ActionTable( this );
                this.loadActionFile( "EnemyBoss_RedDog.action", this.actionCache[id] );
            }
            break;

        case 12: // black dog
            if ( this.actionCache[id] == null ) {
                this.actionCache[id] = new ActionTable( this );
                this.loadActionFile( "EnemyBoss_BlackDog.action", this.actionCache[id] );
            }
            break;

        }

        // Every caller gets the same cached array.
        return this.actionCache[id].frames;
    }
}
