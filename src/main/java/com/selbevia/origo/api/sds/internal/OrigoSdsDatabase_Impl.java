/*
 * Implements the Room database behind the abstract SDS database. It builds the SQLite open helper,
 * whose version-1 delegate creates, drops and validates the schema and relays lifecycle events to
 * the registered callbacks. It also sets up an invalidation tracker over one table, clears rows
 * inside a transaction and lazily hands out a single SdsStorage DAO. The SQL statements, table and
 * column names, messages and schema hashes come from decoding routines at run time: decodeString
 * here, and decodeChars and decodeBlocks inside the delegate. Those routines reach helper methods
 * by reflection, resolving each once and caching it in ClassCache.methods under a fixed integer
 * key. The delegate reaches this instance's protected Room state only through the static
 * accessors, and onOpen relies on their order: store the connection, start the tracker, then
 * notify callbacks.
 */
package com.selbevia.origo.api.sds.internal;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.shield.runtime.BlockCipher;
import com.shield.runtime.CounterHolder;
import com.shield.runtime.loader.ClassCache;

import java.lang.reflect.Method;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class OrigoSdsDatabase_Impl extends OrigoSdsDatabase {
    /**
     * Byte source that buildName reads to extend a name past its first byte; initNames assigns it
     * from the static initializer before any decode can run.
     */
    private static byte[] nameBytes = null;
    private static int nameKey = 0;
    /**
     * These four counters are rewritten as another counter plus a constant, modulo 128, at the
     * start and end of most methods, so every stored value stays within 0 to 127; in several
     * methods the parity of the same sum picks which branch runs.
     */
    private static int decodeSeqHead;
    private static int decodeSeqTail;
    private static int seqTail;
    private static int seqHead;
    /**
     * Key words for decodeString; when non-null, each entry is passed through a reflective
     * int-to-int method before it is used as a round key.
     */
    private static int[] decodeKeys;
    /**
     * Volatile so that getDao can test it without holding the lock and still see a fully
     * constructed DAO once another thread has stored one.
     */
    private volatile SdsStorage _sdsStorage;

    static {
        // Runs first in the static initializer so nameBytes is set before any static method of
        // this class can reach buildName.
        initNames();
        // Counters start at 0 and 1, so the first sums are the bare constants plus 0 or 1; for
        // example, a first getCallbacksOnDrop call made before any other counter update computes 1
        // + 123 = 124 and stores 124 in seqTail.
        decodeSeqHead = 0;
        decodeSeqTail = 1;
        seqTail = 0;
        seqHead = 1;
        // decodeString reads this array on every call, and static initialization finishes before
        // any caller can reach it, so the assignment here is in place before the first decode.
        decodeKeys = new int[]{};
    }

    /**
     * Static accessor through which the anonymous open-helper delegate reads this database's
     * protected mCallbacks list, the RoomDatabase.Callback objects registered when the database
     * was built; onOpen iterates the returned list. Along the way it rewrites seqTail from seqHead
     * plus 113 and then plus 109. The list may be null, which every caller checks before
     * iterating.
     */
    static List getCallbacksOnOpen(OrigoSdsDatabase_Impl impl) {
        int step = seqHead + 113;
        seqTail = step % 128;
        int parity = step % 2;
        List callbacks = impl.mCallbacks;
        int next = seqHead + 109;
        seqTail = next % 128;
        if ((next % 2 != 0 ? 99 : 74) != 99) {
            return callbacks;
        }
        try {
            int trap = 72 / 0;
            return callbacks;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Stores database into the protected mDatabase field of impl and returns the same object.
     * onOpen calls this before initTracker, so the instance already refers to the open connection
     * when the tracker is set up and the callbacks run.
     */
    static SupportSQLiteDatabase setDatabase(OrigoSdsDatabase_Impl impl, SupportSQLiteDatabase database) {
        int step = seqHead + 33;
        seqTail = step % 128;
        int marker = step % 2 != 0 ? 28 : 48;
        impl.mDatabase = database;
        if (marker != 28) {
            int next = seqHead + 99;
            seqTail = next % 128;
            int parity = next % 2;
            return database;
        }
        try {
            ((Object) null).hashCode();
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Same accessor as getCallbacksOnOpen, used by the delegate's onCreate. It reads mCallbacks
     * after computing seqTail + 43 into seqHead, and it returns the list, possibly null, after a
     * second counter update.
     */
    static List getCallbacksOnCreate(OrigoSdsDatabase_Impl impl) {
        int step = seqTail + 43;
        seqHead = step % 128;
        int marker = step % 2 == 0 ? 99 : 48;
        List callbacks = impl.mCallbacks;
        if (marker == 99) {
            try {
                int trap = 47 / 0;
            } catch (Throwable e) {
                throw e;
            }
        }
        int next = seqHead + 79;
        seqTail = next % 128;
        int parity = next % 2;
        return callbacks;
    }

    /**
     * Passes database to Room's protected internalInitInvalidationTracker on impl, which the
     * anonymous delegate cannot call directly. onOpen calls it right after setDatabase, so the
     * tracker is installed on the connection that was just stored.
     */
    static void initTracker(OrigoSdsDatabase_Impl impl, SupportSQLiteDatabase database) {
        int step = seqHead + 113;
        seqTail = step % 128;
        int parity = step % 2;
        // Room prepares the tracker's bookkeeping on this connection here; the tracker is the one
        // createInvalidationTracker built for this instance.
        impl.internalInitInvalidationTracker(database);
        int next = seqTail + 65;
        seqHead = next % 128;
        if ((next % 2 == 0 ? 0 : 1) != 0) {
            return;
        }
        try {
            ((Object) null).hashCode();
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Accessor used by dropAllTables. Unlike the other accessors it takes no branch: it reads
     * mCallbacks between two seqTail updates and returns it, possibly null.
     */
    static List getCallbacksOnDrop(OrigoSdsDatabase_Impl impl) {
        int step = seqHead + 123;
        seqTail = step % 128;
        int parity = step % 2;
        List callbacks = impl.mCallbacks;
        // Worked example: with seqHead at 1 the first update stores 124 and this one stores (1 +
        // 11) % 128 = 12 in seqTail.
        int next = seqHead + 11;
        seqTail = next % 128;
        int nextParity = next % 2;
        return callbacks;
    }

    /**
     * Room calls this to obtain the SupportSQLiteOpenHelper for this database. An anonymous
     * RoomOpenHelper.Delegate supplies schema creation, dropping, validation and lifecycle hooks,
     * and two decoded hash strings identify the schema. The RoomOpenHelper that combines them is
     * registered as the callback of a helper made by the configured factory.
     */
    @Override
    protected final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The anonymous delegate passes outer to the static accessors because mDatabase,
        // mCallbacks and the tracker setup belong to this instance, not to the delegate.
        OrigoSdsDatabase_Impl outer = this;
        // The constructor argument 1 is the schema version this delegate reports to
        // RoomOpenHelper.
        RoomOpenHelper.Delegate delegate = new RoomOpenHelper.Delegate(1) {
            // Bytes that assembleName adds, one per output byte after the first, when it builds a
            // reflective method name. decodeChars also reads element 0 of this array to derive the
            // base it passes to assembleName.
            private static byte[] delegateNameBytes = null;
            // Only its lowest two bits are read, as the base that decodeBlocks passes to
            // assembleName. With the 229 stored by initDelegateNames, 229 & 3 is 1.
            private static int delegateNameKey;
            private static int delegateSeqHead;
            private static int delegateSeqTail;
            private static int stepTail;
            private static int stepHead;
            // Source characters for decodeChars, which reads charTable[offset + i] for the i-th
            // output character, so offset + count must not exceed the table's length.
            private static char[] charTable;
            // Passed unchanged as the third argument of the four-parameter mixing method for every
            // character that decodeChars produces.
            private static long charSeed;
            // Round-key words for decodeBlocks; each entry is converted through a reflective
            // int-to-int method before the rounds use it.
            private static int[] delegateKeys;

            static {
                // delegateNameKey is zeroed before initDelegateNames runs, so the 229 stored by
                // that method is the value that remains. Swapping these two lines would leave 0,
                // and decodeBlocks would then pass base 0 instead of 1 to assembleName.
                delegateNameKey = 0;
                initDelegateNames();
                delegateSeqHead = 0;
                delegateSeqTail = 1;
                stepTail = 0;
                stepHead = 1;
                charTable = new char[]{};
                charSeed = 615341699028892301L;
                delegateKeys = new int[]{};
            }

            // RoomOpenHelper calls this when the schema has to be built from scratch. It decodes
            // three SQL statements with decodeChars and executes them in order on database. Each
            // decode takes a seed, a start offset into charTable and a character count derived
            // from platform calls. A failing statement throws before the later ones run.
            @Override
            public final void createAllTables(SupportSQLiteDatabase database) {
                int step = stepHead + 99;
                stepTail = step % 128;
                int parity = step % 2;
                // PointF.length(0, 0) is the length of the zero vector, 0.0, so the sign
                // expression gives seed 0.
                float length = PointF.length(0.0F, 0.0F);
                char firstSeed = (char) (length > 0.0F ? 1 : length == 0.0F ? 0 : -1);
                // TypedValue.complexToFloat(0) has a zero mantissa and returns 0.0, so this offset
                // is 0.
                float complexToFloat = TypedValue.complexToFloat(0);
                int firstOffset = complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1;
                int firstCount = 145 - (ViewConfiguration.getScrollBarSize() >> 8);
                Object[] firstResult = new Object[1];
                decodeChars(firstSeed, firstOffset, firstCount, firstResult);
                // intern() returns the canonical String instance for the decoded text; execSQL
                // receives the same characters either way.
                database.execSQL(((String) firstResult[0]).intern());
                char secondSeed = (char) View.getDefaultSize(0, 0);
                long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                // The sign of the timeout, -1, 0 or 1, is added to 144, so this offset is 143, 144
                // or 145.
                int secondOffset = (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1) + 144;
                long elapsedRealtime = SystemClock.elapsedRealtime();
                // elapsedRealtime counts milliseconds since boot and is positive on a running
                // device, which gives a count of 88.
                int secondCount = (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) + 87;
                Object[] secondResult = new Object[1];
                decodeChars(secondSeed, secondOffset, secondCount, secondResult);
                database.execSQL(((String) secondResult[0]).intern());
                char thirdSeed = (char) (-1 - TextUtils.indexOf("", '0', 0));
                int thirdOffset = 233 - TextUtils.getOffsetAfter("", 0);
                // Color.rgb(0, 0, 0) packs alpha 255 with zero colour channels, 0xFF000000, which
                // is -16777216 as an int; adding 16777322 gives a count of 106.
                int thirdCount = Color.rgb(0, 0, 0) + 16777322;
                Object[] thirdResult = new Object[1];
                decodeChars(thirdSeed, thirdOffset, thirdCount, thirdResult);
                database.execSQL(((String) thirdResult[0]).intern());
                // Only the counters change after the last statement; nothing else depends on the
                // parity computed here.
                int next = stepTail + 53;
                stepHead = next % 128;
                int nextParity = next % 2;
            }

            // RoomOpenHelper calls this before a destructive rebuild. It executes one decoded drop
            // statement and then, if callbacks are registered, calls onDestructiveMigration on
            // each with the same database. Which of the two decode branches runs depends on the
            // parity of stepTail + 69. A null callback list ends the method right after the
            // statement.
            @Override
            public final void dropAllTables(SupportSQLiteDatabase database) {
                int step = stepTail + 69;
                stepHead = step % 128;
                int parity = step % 2;
                int zero = 0;
                List list;
                if ((parity == 0 ? 0 : 1) != 1) {
                    int[] blocks = {};
                    int length = 59 % View.combineMeasuredStates(0, 0);
                    Object[] result = new Object[1];
                    decodeBlocks(blocks, length, result);
                    database.execSQL(((String) result[0]).intern());
                    list = OrigoSdsDatabase_Impl.getCallbacksOnDrop(outer);
                    if (list == null) {
                        return;
                    }
                } else {
                    int[] blocks = {};
                    // View.combineMeasuredStates(0, 0) ORs two zero states and returns 0, so the
                    // decoded length here is 34.
                    int length = View.combineMeasuredStates(0, 0) + 34;
                    Object[] result = new Object[1];
                    decodeBlocks(blocks, length, result);
                    database.execSQL(((String) result[0]).intern());
                    list = OrigoSdsDatabase_Impl.getCallbacksOnDrop(outer);
                    // A non-null list maps to 25 and null to 80, so this branch returns early only
                    // when no callbacks are registered.
                    if ((list != null ? 25 : 80) == 80) {
                        return;
                    }
                }
                int next = stepTail + 13;
                stepHead = next % 128;
                if ((next % 2 != 0 ? 1 : zero) != 1) {
                    list.iterator();
                    try {
                        throw null;
                    } catch (Throwable e) {
                        throw e;
                    }
                }
                // Callbacks are notified in list order with the database the drop ran on. An
                // exception from one of them ends the loop and propagates to RoomOpenHelper.
                Iterator iterator = list.iterator();
                // hasNext() true maps to 69 and false to 74, so the loop continues while elements
                // remain.
                while ((iterator.hasNext() ? 69 : 74) != 74) {
                    int loopStep = stepTail + 53;
                    stepHead = loopStep % 128;
                    int loopParity = loopStep % 2;
                    ((RoomDatabase.Callback) iterator.next()).onDestructiveMigration(database);
                }
            }

            // RoomOpenHelper calls this after createAllTables on a freshly created database. It
            // forwards onCreate to each registered callback in list order and skips notification
            // when the list is null.
            @Override
            public final void onCreate(SupportSQLiteDatabase database) {
                int step = stepHead + 71;
                stepTail = step % 128;
                int parity = step % 2;
                List list = OrigoSdsDatabase_Impl.getCallbacksOnCreate(outer);
                // A null list skips notification but still reaches the counter update below.
                if (list != null) {
                    int listStep = stepTail + 87;
                    stepHead = listStep % 128;
                    if ((listStep % 2 == 0 ? 1 : 0) != 0) {
                        list.iterator();
                        try {
                            throw null;
                        } catch (Throwable e) {
                            throw e;
                        }
                    }
                    Iterator iterator = list.iterator();
                    // hasNext() true maps to 38, so the loop runs once per registered callback.
                    while ((iterator.hasNext() ? 38 : 84) == 38) {
                        ((RoomDatabase.Callback) iterator.next()).onCreate(database);
                    }
                }
                int next = stepHead + 11;
                stepTail = next % 128;
                if (next % 2 == 0) {
                    return;
                }
                try {
                    ((Object) null).hashCode();
                    throw null;
                } catch (Throwable e) {
                    throw e;
                }
            }

            // Called when a connection is opened, and the order of the three steps matters.
            // setDatabase stores the connection in mDatabase and initTracker installs the
            // invalidation tracker on it. Only then does each callback's onOpen run, so a callback
            // that uses the database sees the stored connection and the prepared tracker.
            @Override
            public final void onOpen(SupportSQLiteDatabase database) {
                OrigoSdsDatabase_Impl.setDatabase(outer, database);
                OrigoSdsDatabase_Impl.initTracker(outer, database);
                List list = OrigoSdsDatabase_Impl.getCallbacksOnOpen(outer);
                // 73 stands for a present list; with no callbacks the method ends after the
                // tracker is set up.
                if ((list != null ? 73 : 92) == 73) {
                    int step = stepTail + 109;
                    stepHead = step % 128;
                    if ((step % 2 == 0 ? 97 : 47) != 47) {
                        list.iterator();
                        try {
                            ((Object) null).hashCode();
                            throw null;
                        } catch (Throwable e) {
                            throw e;
                        }
                    }
                    // Callbacks receive onOpen in list order, each with the connection that was
                    // stored above.
                    Iterator iterator = list.iterator();
                    while (iterator.hasNext()) {
                        int loopStep = stepTail + 13;
                        stepHead = loopStep % 128;
                        int loopParity = loopStep % 2;
                        ((RoomDatabase.Callback) iterator.next()).onOpen(database);
                    }
                }
            }

            // RoomOpenHelper calls this before migrations run.
            @Override
            public final void onPreMigrate(SupportSQLiteDatabase database) {
                int step = stepTail + 15;
                stepHead = step % 128;
                int marker = step % 2 == 0 ? 0 : 1;
                // DBUtil.dropFtsSyncTriggers drops the full-text-search sync triggers Room
                // maintains, so migration statements run without those triggers present.
                DBUtil.dropFtsSyncTriggers(database);
                if (marker == 1) {
                    int next = stepHead + 47;
                    stepTail = next % 128;
                    int parity = next % 2;
                    return;
                }
                try {
                    ((Object) null).hashCode();
                    throw null;
                } catch (Throwable e) {
                    throw e;
                }
            }

            // Builds the TableInfo Room expects for the single entity table, reads the actual
            // TableInfo for a decoded table name from database, and compares them with equals. A
            // match returns a successful ValidationResult with no message. A mismatch returns a
            // failed one whose message joins a decoded prefix, the expected table, a decoded
            // separator and the found table; RoomOpenHelper raises an IllegalStateException with
            // that message.
            @Override
            public final RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase database) {
                // Initial capacity 3 for the three columns put below. TableInfo.equals compares
                // this map, so its keys and Column values must match what TableInfo.read returns
                // for the live table.
                AbstractMap<String, TableInfo.Column> columns = new HashMap<>(3);
                long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                // The sign of the zoom-controls timeout is added to 44693, so this seed is 44692,
                // 44693 or 44694.
                char firstKeySeed = (char) ((zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1) + 44693);
                long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                // getPackedPositionForGroup(0) shifts group 0 into the high word and returns 0L,
                // so this offset is 339.
                int firstKeyOffset = (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1) + 339;
                int firstKeyCount = (ViewConfiguration.getLongPressTimeout() >> 16) + 8;
                Object[] firstKeyResult = new Object[1];
                decodeChars(firstKeySeed, firstKeyOffset, firstKeyCount, firstKeyResult);
                String firstKey = ((String) firstKeyResult[0]).intern();
                char firstNameSeed = (char) ((android.os.Process.myPid() >> 22) + 44694);
                // combineMeasuredStates(0, 0) is 0, so the name also starts at offset 339, the
                // same offset as the first key but decoded with a different seed.
                int firstNameOffset = View.combineMeasuredStates(0, 0) + 339;
                int firstNameCount = 7 - ImageFormat.getBitsPerPixel(0);
                Object[] firstNameResult = new Object[1];
                decodeChars(firstNameSeed, firstNameOffset, firstNameCount, firstNameResult);
                String firstName = ((String) firstNameResult[0]).intern();
                int[] firstTypeBlocks = {};
                // Packed position 0L is not the null value and has its type bit clear, so
                // getPackedPositionType returns the group type, 0, and the length is 7.
                int firstTypeLength = ExpandableListView.getPackedPositionType(0L) + 7;
                Object[] firstTypeResult = new Object[1];
                decodeBlocks(firstTypeBlocks, firstTypeLength, firstTypeResult);
                String firstType = ((String) firstTypeResult[0]).intern();
                // TableInfo.Column arguments: name, declared type, not-null true, primary-key
                // position 1 (this is the table's only key column), no default value, and
                // createdFrom 1, meaning the column is defined by an entity.
                columns.put(firstKey, new TableInfo.Column(firstName, firstType, true, 1, null, 1));
                int[] secondKeyBlocks = {};
                // Gravity.getAbsoluteGravity(0, 0) has no relative flags to resolve and returns 0,
                // so the length is 7.
                int secondKeyLength = Gravity.getAbsoluteGravity(0, 0) + 7;
                Object[] secondKeyResult = new Object[1];
                decodeBlocks(secondKeyBlocks, secondKeyLength, secondKeyResult);
                String secondKey = ((String) secondKeyResult[0]).intern();
                int[] secondNameBlocks = {};
                // Packed position 0L denotes a group, which has no child index, so
                // getPackedPositionChild returns -1 and the length is 7.
                int secondNameLength = ExpandableListView.getPackedPositionChild(0L) + 8;
                Object[] secondNameResult = new Object[1];
                decodeBlocks(secondNameBlocks, secondNameLength, secondNameResult);
                String secondName = ((String) secondNameResult[0]).intern();
                float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                // complexToFraction(0, 0, 0) scales a zero mantissa and returns 0.0, so this seed
                // is 0.
                char secondTypeSeed = (char) (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1);
                int secondTypeOffset = TextUtils.indexOf("", '0') + 348;
                long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
                int secondTypeCount = (elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1) + 3;
                Object[] secondTypeResult = new Object[1];
                decodeChars(secondTypeSeed, secondTypeOffset, secondTypeCount, secondTypeResult);
                String secondType = ((String) secondTypeResult[0]).intern();
                // Second column: not null, primary-key position 0 (not part of the key), no
                // default value, defined by an entity.
                columns.put(secondKey, new TableInfo.Column(secondName, secondType, true, 0, null, 1));
                int[] thirdKeyBlocks = {};
                long uptimeMillis = SystemClock.uptimeMillis();
                // uptimeMillis is positive on a running device, so 8 - 1 gives a length of 7.
                int thirdKeyLength = 8 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1);
                Object[] thirdKeyResult = new Object[1];
                decodeBlocks(thirdKeyBlocks, thirdKeyLength, thirdKeyResult);
                String thirdKey = ((String) thirdKeyResult[0]).intern();
                int[] thirdNameBlocks = {};
                int thirdNameLength = (ViewConfiguration.getScrollBarFadeDuration() >> 16) + 7;
                Object[] thirdNameResult = new Object[1];
                decodeBlocks(thirdNameBlocks, thirdNameLength, thirdNameResult);
                String thirdName = ((String) thirdNameResult[0]).intern();
                char thirdTypeSeed = (char) (ViewConfiguration.getKeyRepeatTimeout() >> 16);
                int thirdTypeOffset = TextUtils.indexOf("", "") + 347;
                int thirdTypeCount = (ViewConfiguration.getLongPressTimeout() >> 16) + 4;
                Object[] thirdTypeResult = new Object[1];
                decodeChars(thirdTypeSeed, thirdTypeOffset, thirdTypeCount, thirdTypeResult);
                String thirdType = ((String) thirdTypeResult[0]).intern();
                columns.put(thirdKey, new TableInfo.Column(thirdName, thirdType, true, 0, null, 1));
                // The expected table declares no foreign keys and no indices, so a live table
                // carrying either makes the comparison below fail.
                HashSet<TableInfo.ForeignKey> foreignKeys = new HashSet<>(0);
                HashSet<TableInfo.Index> indices = new HashSet<>(0);
                int[] tableBlocks = {};
                int tableLength = KeyEvent.getDeadChar(0, 0) + 11;
                Object[] tableResult = new Object[1];
                decodeBlocks(tableBlocks, tableLength, tableResult);
                String tableName = ((String) tableResult[0]).intern();
                // The expected table's name comes from its own decode; the name passed to
                // TableInfo.read below is decoded separately with a different length expression.
                TableInfo expected = new TableInfo(tableName, columns, foreignKeys, indices);
                int[] readBlocks = {};
                // getPackedPositionChild(0L) is -1 because 0L encodes a group, so 10 - (-1) gives
                // a length of 11.
                int readLength = 10 - ExpandableListView.getPackedPositionChild(0L);
                Object[] readResult = new Object[1];
                decodeBlocks(readBlocks, readLength, readResult);
                // TableInfo.read queries the live schema of the named table: its columns, foreign
                // keys and indices.
                TableInfo existing = TableInfo.read(database, ((String) readResult[0]).intern());
                // A table absent from the database reads back without columns, so it fails this
                // check just as a table with different columns does.
                if (!expected.equals(existing)) {
                    StringBuilder builder = new StringBuilder();
                    int[] prefixBlocks = {};
                    // Color.alpha(0) extracts the zero alpha byte of 0, so the prefix length is
                    // 71.
                    int prefixLength = 71 - Color.alpha(0);
                    Object[] prefixResult = new Object[1];
                    decodeBlocks(prefixBlocks, prefixLength, prefixResult);
                    // StringBuilder.append(Object) uses TableInfo.toString, so the message lists
                    // the full expected description before the separator.
                    StringBuilder withExpected = builder.append(((String) prefixResult[0]).intern()).append(expected);
                    char separatorSeed = (char) (52446 - TextUtils.getCapsMode("", 0, 0));
                    float minVolume = AudioTrack.getMinVolume();
                    // AudioTrack.getMinVolume() returns 0.0, so the sign term is 0 and this offset
                    // is 351.
                    int separatorOffset = (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1) + 351;
                    int separatorCount = android.os.Process.getGidForName("") + 10;
                    Object[] separatorResult = new Object[1];
                    decodeChars(separatorSeed, separatorOffset, separatorCount, separatorResult);
                    String message = withExpected.append(((String) separatorResult[0]).intern()).append(existing).toString();
                    // The counter update below runs only on this failure path; the success return
                    // skips it.
                    RoomOpenHelper.ValidationResult result = new RoomOpenHelper.ValidationResult(false, message);
                    int next = stepHead + 93;
                    stepTail = next % 128;
                    int parity = next % 2;
                    return result;
                }
                // A successful result carries a null message; RoomOpenHelper then continues with
                // opening.
                return new RoomOpenHelper.ValidationResult(true, null);
            }

            // Decodes count characters from the char table, starting at offset, using seed.
            private static void decodeChars(char seed, int offset, int count, Object[] out) {
                try {
                    // counter.index serves as the loop variable for both phases and is the
                    // argument of the reflective step method cached under -1536256189. Neither
                    // loop increments counter.index itself, so every pass depends on that call to
                    // move it forward.
                    CounterHolder counter = new CounterHolder();
                    // One long per output character: the first phase fills them with mixed values
                    // and the second narrows them to chars.
                    long[] values = new long[count];
                    counter.index = 0;
                    int step = delegateSeqHead + 5;
                    delegateSeqTail = step % 128;
                    int parity = step % 2;
                    while (true) {
                        // The first phase runs while counter.index is below count. Once it reaches
                        // count, this branch converts values to chars and stores the String in
                        // out[0], so a count of 0 produces a zero-length result without any
                        // reflective call.
                        if ((counter.index < count ? 81 : 22) != 81) {
                            char[] chars = new char[count];
                            counter.index = 0;
                            while (counter.index < count) {
                                // A long narrowed to int and then to char keeps only its low 16
                                // bits; for example, a mixed value of 0x12345 becomes char 0x2345.
                                chars[counter.index] = (char) (int) values[counter.index];
                                try {
                                    Object[] args = new Object[2];
                                    args[1] = counter;
                                    args[0] = counter;
                                    // ClassCache.methods is a shared cache keyed by int. The first
                                    // call loads the class with ClassCache.load, builds the method
                                    // name with assembleName and stores the Method, and later
                                    // calls reuse it. The same key is looked up at several sites
                                    // with different load arguments, so whichever site runs first
                                    // decides the cached Method.
                                    Object method = ClassCache.methods.get(-1536256189);
                                    if (method == null) {
                                        Class type = (Class) ClassCache.load(Color.rgb(0, 0, 0) + 16778355,
                                                (char) ((ViewConfiguration.getWindowTouchSlop() >> 8) + 30530),
                                                (ViewConfiguration.getScrollBarSize() >> 8) + 20);
                                        byte start = (byte) -1;
                                        Object[] name = new Object[1];
                                        assembleName((byte) 38, start, (byte) (start + 1), name);
                                        // The target takes two Object parameters and is invoked
                                        // statically with a null receiver, receiving the same
                                        // counter in both slots.
                                        method = type.getMethod((String) name[0], Object.class, Object.class);
                                        ClassCache.methods.put(-1536256189, method);
                                    }
                                    ((Method) method).invoke(null, args);
                                } catch (Throwable e) {
                                    // Method.invoke wraps anything the target throws in an
                                    // InvocationTargetException, so throwing getCause() surfaces
                                    // the original exception; an exception with no cause, such as
                                    // a failed lookup, is rethrown as is.
                                    Throwable cause = e.getCause();
                                    if (cause != null) {
                                        throw cause;
                                    }
                                    throw e;
                                }
                            }
                            // The decoded string is returned through out[0] because the method
                            // itself returns void.
                            out[0] = new String(chars);
                            return;
                        }
                        // The parity of delegateSeqTail + 23 picks one of two sequences for the
                        // next value; both read one charTable entry and call the same three cached
                        // methods in the same order.
                        int loopStep = delegateSeqTail + 23;
                        delegateSeqHead = loopStep % 128;
                        if ((loopStep % 2 != 0 ? 24 : 75) != 75) {
                            int position = counter.index;
                            char encoded = charTable[offset % counter.index];
                            long decoded;
                            try {
                                Object[] args = {(int) encoded};
                                Object method = ClassCache.methods.get(-719734517);
                                if (method == null) {
                                    Class type = (Class) ClassCache.load(923
                                            - (ViewConfiguration.getScrollBarFadeDuration() >> 16),
                                            (char) (TextUtils.lastIndexOf("", '0') + 1),
                                            TextUtils.indexOf("", "", 0, 0) + 20);
                                    byte base = (byte) (delegateNameBytes[0] - 1);
                                    byte start = (byte) -1;
                                    Object[] name = new Object[1];
                                    assembleName(base, start, (byte) (start + 1), name);
                                    method = type.getMethod((String) name[0], int.class);
                                    ClassCache.methods.put(-719734517, method);
                                }
                                decoded = (Long) ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                Throwable cause = e.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw e;
                            }
                            long indexValue = counter.index;
                            long seedValue = charSeed;
                            long mixed;
                            try {
                                Object[] args = new Object[4];
                                args[3] = (int) seed;
                                args[2] = seedValue;
                                args[1] = indexValue;
                                args[0] = decoded;
                                Object method = ClassCache.methods.get(-1040197129);
                                if (method == null) {
                                    int classId = -1 - ImageFormat.getBitsPerPixel(0);
                                    float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                                    method = ((Class) ClassCache.load(classId,
                                            (char) (13594
                                            - (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1)),
                                            (android.os.Process.myPid() >> 22) + 17))
                                            .getMethod("", long.class, long.class, long.class, int.class);
                                    ClassCache.methods.put(-1040197129, method);
                                }
                                mixed = (Long) ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                Throwable cause = e.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw e;
                            }
                            values[position] = mixed;
                            try {
                                Object[] args = new Object[2];
                                args[1] = counter;
                                args[0] = counter;
                                Object method = ClassCache.methods.get(-1536256189);
                                if (method == null) {
                                    int classId = 1139 - ExpandableListView.getPackedPositionType(0L);
                                    char classSeed = (char) ((ViewConfiguration.getMaximumFlingVelocity() >> 16) + 30530);
                                    long elapsedRealtime = SystemClock.elapsedRealtime();
                                    Class type = (Class) ClassCache.load(classId, classSeed,
                                            21 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1));
                                    byte start = (byte) -1;
                                    Object[] name = new Object[1];
                                    assembleName((byte) 38, start, (byte) (start + 1), name);
                                    method = type.getMethod((String) name[0], Object.class, Object.class);
                                    ClassCache.methods.put(-1536256189, method);
                                }
                                ((Method) method).invoke(null, args);
                                continue;
                            } catch (Throwable e) {
                                Throwable cause = e.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw e;
                            }
                        }
                        // The i-th character comes from charTable[offset + i]; for example, offset
                        // 233 at index 2 reads charTable[235].
                        int position = counter.index;
                        char encoded = charTable[offset + counter.index];
                        long decoded;
                        try {
                            // The char is boxed as an Integer for the int-parameter method; the
                            // result comes back as a Long and is unboxed into decoded.
                            Object[] args = {(int) encoded};
                            Object method = ClassCache.methods.get(-719734517);
                            if (method == null) {
                                int classId = -16776293 - Color.rgb(0, 0, 0);
                                long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                                long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                                Class type = (Class) ClassCache.load(classId,
                                        (char) ((zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1) - 1),
                                        (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1) + 19);
                                byte base = (byte) (delegateNameBytes[0] - 1);
                                byte start = (byte) -1;
                                Object[] name = new Object[1];
                                assembleName(base, start, (byte) (start + 1), name);
                                method = type.getMethod((String) name[0], int.class);
                                ClassCache.methods.put(-719734517, method);
                            }
                            decoded = (Long) ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            Throwable cause = e.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw e;
                        }
                        // The four-parameter method cached under -1040197129 receives decoded, the
                        // current position, charSeed and the seed char widened to int, so its
                        // result can depend on all four.
                        long indexValue = counter.index;
                        long seedValue = charSeed;
                        long mixed;
                        try {
                            Object[] args = new Object[4];
                            args[3] = (int) seed;
                            args[2] = seedValue;
                            args[1] = indexValue;
                            args[0] = decoded;
                            Object method = ClassCache.methods.get(-1040197129);
                            if (method == null) {
                                method = ((Class) ClassCache.load(TextUtils.getOffsetAfter("", 0),
                                        (char) ((ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 13594),
                                        TextUtils.indexOf("", '0') + 18))
                                        .getMethod("", long.class, long.class, long.class, int.class);
                                ClassCache.methods.put(-1040197129, method);
                            }
                            mixed = (Long) ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            Throwable cause = e.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw e;
                        }
                        // The value is stored at the position captured before the step call,
                        // because that call is what changes counter.index.
                        values[position] = mixed;
                        try {
                            Object[] args = new Object[2];
                            args[1] = counter;
                            args[0] = counter;
                            Object method = ClassCache.methods.get(-1536256189);
                            if (method == null) {
                                Class type = (Class) ClassCache.load(1139 - View.MeasureSpec.getMode(0),
                                        (char) (30530 - Color.green(0)), 20 - KeyEvent.normalizeMetaState(0));
                                byte start = (byte) -1;
                                Object[] name = new Object[1];
                                assembleName((byte) 38, start, (byte) (start + 1), name);
                                method = type.getMethod((String) name[0], Object.class, Object.class);
                                ClassCache.methods.put(-1536256189, method);
                            }
                            ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            Throwable cause = e.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw e;
                        }
                    }
                } catch (Throwable undeclared) {
                    // rethrow lets checked exceptions from the reflective calls leave a method
                    // that declares none.
                    throw OrigoSdsDatabase_Impl.rethrow(undeclared);
                }
            }

            // Decrypts the packed blocks into a string of the given length.
            private static void decodeBlocks(int[] blocks, int length, Object[] out) {
                try {
                    // BlockCipher holds the running left and right halves and the block index; the
                    // reflective step and round methods receive this object, so changes they make
                    // to it are what the loops below see.
                    BlockCipher cipher = new BlockCipher();
                    char[] halves = new char[4];
                    // Two chars per input int, since each int is split into its high and low 16
                    // bits; four ints, for example, give eight chars.
                    char[] chars = new char[blocks.length * 2];
                    int[] keys = delegateKeys;
                    // A non-null key array maps to 80 and enters the conversion loop; 35 stands
                    // for null.
                    if ((keys != null ? 80 : 35) != 35) {
                        int keyCount = keys.length;
                        int[] unwrapped = new int[keyCount];
                        int step = delegateSeqHead + 117;
                        delegateSeqTail = step % 128;
                        int parity = step % 2;
                        int index = 0;
                        while (true) {
                            if ((index < keyCount ? 1 : 0) != 1) {
                                // keys is replaced by the converted array, whose length then sets
                                // roundKeyCount below.
                                keys = unwrapped;
                                break;
                            }
                            int loopStep = delegateSeqHead + 121;
                            delegateSeqTail = loopStep % 128;
                            if (loopStep % 2 == 0) {
                                int key = keys[index];
                                int value;
                                try {
                                    Object[] args = {key};
                                    Object method = ClassCache.methods.get(-912037765);
                                    if (method == null) {
                                        int classId = 1199 - (ViewConfiguration.getScrollBarSize() >> 8);
                                        char classSeed = (char) Color.red(0);
                                        long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                                        Class type = (Class) ClassCache.load(classId, classSeed,
                                                21 - (currentThreadTimeMillis < -1L ? -1
                                                : currentThreadTimeMillis == -1L ? 0 : 1));
                                        // The base comes from the low two bits of delegateNameKey,
                                        // start is its negation, and start + 1 becomes the length
                                        // factor passed to assembleName.
                                        byte base = (byte) (delegateNameKey & 3);
                                        byte start = (byte) -base;
                                        Object[] name = new Object[1];
                                        assembleName(base, start, (byte) (start + 1), name);
                                        method = type.getMethod((String) name[0], int.class);
                                        ClassCache.methods.put(-912037765, method);
                                    }
                                    value = (Integer) ((Method) method).invoke(null, args);
                                } catch (Throwable e) {
                                    Throwable cause = e.getCause();
                                    if (cause != null) {
                                        throw cause;
                                    }
                                    throw e;
                                }
                                unwrapped[index] = value;
                                index <<= 0;
                                continue;
                            }
                            // Each key is converted by the int-to-int method cached under
                            // -912037765 and stored at the same index, so unwrapped keeps the
                            // order of delegateKeys.
                            int key = keys[index];
                            int value;
                            try {
                                Object[] args = {key};
                                Object method = ClassCache.methods.get(-912037765);
                                if (method == null) {
                                    Class type = (Class) ClassCache.load(1199
                                            - (ViewConfiguration.getMaximumFlingVelocity() >> 16),
                                            (char) TextUtils.getTrimmedLength(""), View.MeasureSpec.getSize(0) + 20);
                                    byte base = (byte) (delegateNameKey & 3);
                                    byte start = (byte) -base;
                                    Object[] name = new Object[1];
                                    assembleName(base, start, (byte) (start + 1), name);
                                    method = type.getMethod((String) name[0], int.class);
                                    ClassCache.methods.put(-912037765, method);
                                }
                                value = (Integer) ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                Throwable cause = e.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw e;
                            }
                            unwrapped[index] = value;
                            index++;
                        }
                    }
                    // roundKeys has as many entries as delegateKeys, since both conversion passes
                    // map keys one to one.
                    int roundKeyCount = keys.length;
                    int[] roundKeys = new int[roundKeyCount];
                    // A second one-to-one conversion of delegateKeys supplies the values that are
                    // copied into roundKeys below.
                    int[] source = delegateKeys;
                    if ((source != null ? 81 : 86) == 81) {
                        int sourceCount = source.length;
                        int[] converted = new int[sourceCount];
                        for (int position = 0; (position < sourceCount ? 2 : 30) != 30; position++) {
                            int key = source[position];
                            int value;
                            try {
                                Object[] args = {key};
                                Object method = ClassCache.methods.get(-912037765);
                                if (method == null) {
                                    Class type = (Class) ClassCache.load((android.os.Process.myPid() >> 22) + 1199,
                                            (char) (ViewConfiguration.getJumpTapTimeout() >> 16),
                                            20 - (ViewConfiguration.getLongPressTimeout() >> 16));
                                    byte base = (byte) (delegateNameKey & 3);
                                    byte start = (byte) -base;
                                    Object[] name = new Object[1];
                                    assembleName(base, start, (byte) (start + 1), name);
                                    method = type.getMethod((String) name[0], int.class);
                                    ClassCache.methods.put(-912037765, method);
                                }
                                value = (Integer) ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                Throwable cause = e.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw e;
                            }
                            converted[position] = value;
                        }
                        source = converted;
                    }
                    // The rounds read roundKeys[0] through roundKeys[15] and the final step reads
                    // entries 16 and 17, so the array needs at least 18 entries.
                    System.arraycopy(source, 0, roundKeys, 0, roundKeyCount);
                    cipher.index = 0;
                    while (true) {
                        // Decoding stops once cipher.index reaches blocks.length; the String keeps
                        // only the first length chars, so length must not exceed chars.length.
                        if ((cipher.index < blocks.length ? 81 : 70) != 81) {
                            out[0] = new String(chars, 0, length);
                            return;
                        }
                        int step = delegateSeqHead + 17;
                        delegateSeqTail = step % 128;
                        int parity = step % 2;
                        // Each iteration consumes two ints, blocks[index] and blocks[index + 1],
                        // splitting each into a high and a low 16-bit half.
                        halves[0] = (char) (blocks[cipher.index] >> 16);
                        halves[1] = (char) blocks[cipher.index];
                        halves[2] = (char) (blocks[cipher.index + 1] >> 16);
                        halves[3] = (char) blocks[cipher.index + 1];
                        // Each half is an unsigned 16-bit char, so (h0 << 16) + h1 rebuilds the
                        // original int bit for bit; for example, 0x12345678 splits into 0x1234 and
                        // 0x5678 and rebuilds to 0x12345678.
                        cipher.left = (halves[0] << 16) + halves[1];
                        cipher.right = (halves[2] << 16) + halves[3];
                        // toggleKeyOrder runs once before the rounds and once after each block, so
                        // every block starts from the key order left by the previous block's
                        // second call.
                        BlockCipher.toggleKeyOrder(roundKeys);
                        int round = 0;
                        while (true) {
                            // After 16 rounds this branch finishes the block and then breaks out
                            // of the round loop.
                            if ((round < 16 ? 0 : 1) != 0) {
                                // The halves are swapped back before entries 16 and 17 are XORed
                                // in, which undoes the swap made by the last round.
                                int swap = cipher.left;
                                cipher.left = cipher.right;
                                cipher.right = swap;
                                cipher.right ^= roundKeys[16];
                                cipher.left ^= roundKeys[17];
                                int finalLeft = cipher.left;
                                int finalRight = cipher.right;
                                // The unsigned shift and the char cast together keep exactly the
                                // upper 16 bits, whatever the sign of the half.
                                halves[0] = (char) (cipher.left >>> 16);
                                halves[1] = (char) cipher.left;
                                halves[2] = (char) (cipher.right >>> 16);
                                halves[3] = (char) cipher.right;
                                BlockCipher.toggleKeyOrder(roundKeys);
                                // Output goes to chars[2 * index] through chars[2 * index + 3],
                                // the slots for ints index and index + 1; index 2, for example,
                                // writes chars 4 to 7.
                                chars[cipher.index * 2] = halves[0];
                                chars[cipher.index * 2 + 1] = halves[1];
                                chars[cipher.index * 2 + 2] = halves[2];
                                chars[cipher.index * 2 + 3] = halves[3];
                                try {
                                    Object[] args = new Object[2];
                                    args[1] = cipher;
                                    args[0] = cipher;
                                    Object method = ClassCache.methods.get(-1411366379);
                                    if (method == null) {
                                        Class type = (Class) ClassCache.load(Color.rgb(0, 0, 0) + 16778064,
                                                (char) (63478 - (ViewConfiguration.getTouchSlop() >> 8)),
                                                17 - (byte) KeyEvent.getModifierMetaStateMask());
                                        byte base = (byte) 0;
                                        byte start = (byte) (base - 1);
                                        Object[] name = new Object[1];
                                        assembleName(base, start, (byte) (start + 1), name);
                                        method = type.getMethod((String) name[0], Object.class, Object.class);
                                        ClassCache.methods.put(-1411366379, method);
                                    }
                                    ((Method) method).invoke(null, args);
                                    // The break leaves the round loop after the step method has
                                    // updated cipher; the outer loop then tests cipher.index
                                    // again.
                                    break;
                                } catch (Throwable e) {
                                    Throwable cause = e.getCause();
                                    if (cause != null) {
                                        throw cause;
                                    }
                                    throw e;
                                }
                            }
                            // One round XORs the left half with that round's key, runs
                            // BlockCipher.feistel on it, and lets the reflective four-argument
                            // method combine the result with cipher into the new right half.
                            cipher.left ^= roundKeys[round];
                            // feistel sees the left half after the XOR, so a change to any round
                            // key changes every later round.
                            int mixed = BlockCipher.feistel(cipher.left);
                            int value;
                            try {
                                Object[] args = new Object[4];
                                args[3] = cipher;
                                args[2] = cipher;
                                args[1] = mixed;
                                args[0] = cipher;
                                Object method = ClassCache.methods.get(-290645099);
                                if (method == null) {
                                    method = ((Class) ClassCache.load(1271 - (ViewConfiguration.getLongPressTimeout() >> 16),
                                            (char) (52672 - TextUtils.indexOf("", '0')),
                                            17 - (android.os.Process.getThreadPriority(0) + 20 >> 6)))
                                            .getMethod("", Object.class, int.class, Object.class, Object.class);
                                    ClassCache.methods.put(-290645099, method);
                                }
                                value = (Integer) ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                Throwable cause = e.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw e;
                            }
                            // The halves rotate: the old right half becomes the left, and the
                            // combined value becomes the new right.
                            cipher.left = cipher.right;
                            cipher.right = value;
                            round++;
                        }
                    }
                } catch (Throwable undeclared) {
                    throw OrigoSdsDatabase_Impl.rethrow(undeclared);
                }
            }

            // Builds a reflective method name from the delegate's name bytes.
            private static void assembleName(byte base, byte start, byte lengthFactor, Object[] out) {
                // The first output byte is base + 65. Each later byte is the previous byte plus
                // the next element of delegateNameBytes, read from index start + 5 onward.
                int current = base + 65;
                byte[] source = delegateNameBytes;
                int position = start + 4;
                // The output holds 1 - 3 * lengthFactor bytes; every call shown passes start + 1
                // as the factor, and a factor of -1, for example, gives 4 bytes.
                int size = 1 - lengthFactor * 3;
                byte[] bytes = new byte[size];
                int last = size - 1;
                int index;
                if (source == null) {
                    current += last;
                    index = 0;
                } else {
                    index = 0;
                }
                while (true) {
                    position++;
                    // The byte is written before the end check, so even a one-byte result is
                    // filled before returning.
                    bytes[index] = (byte) current;
                    if (index == last) {
                        // The deprecated hibyte constructor with 0 turns each byte into a char
                        // whose low 8 bits are that byte's unsigned value and whose high byte is
                        // 0.
                        out[0] = new String(bytes, 0);
                        return;
                    }
                    index++;
                    current = source[position] + current;
                }
            }

            // The delegate's static initializer calls this after zeroing delegateNameKey; it sets
            // the name bytes and the key that assembleName and decodeBlocks read.
            static void initDelegateNames() {
                delegateNameBytes = new byte[]{};
                delegateNameKey = 229;
            }

            // No post-migration work is done here apart from the counter update.
            @Override
            public final void onPostMigrate(SupportSQLiteDatabase database) {
                int step = stepTail + 99;
                stepHead = step % 128;
                int parity = step % 2;
            }
        };
        // Two 32-character strings are decoded here and passed to RoomOpenHelper as the identity
        // hash and the legacy hash.
        int[] identityBlocks = {};
        int identityLength = (ViewConfiguration.getMinimumFlingVelocity() >> 16) + 32;
        Object[] identityResult = new Object[1];
        decodeString(identityBlocks, identityLength, identityResult);
        // RoomOpenHelper compares the hash recorded in an opened database with identityHash and
        // falls back to legacyHash; if neither matches, it reports that the schema changed without
        // a migration.
        String identityHash = ((String) identityResult[0]).intern();
        int[] legacyBlocks = {};
        int legacyLength = 32 - (ViewConfiguration.getTapTimeout() >> 16);
        Object[] legacyResult = new Object[1];
        decodeString(legacyBlocks, legacyLength, legacyResult);
        String legacyHash = ((String) legacyResult[0]).intern();
        // RoomOpenHelper bridges the open helper's create, upgrade and open events to the delegate
        // and performs the hash check described above.
        RoomOpenHelper helper = new RoomOpenHelper(configuration, delegate, identityHash, legacyHash);
        // The helper receives the application context, the database file name and helper as its
        // callback; a null name gives an in-memory database.
        SupportSQLiteOpenHelper.Configuration helperConfiguration = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name).callback(helper).build();
        // The factory comes from the DatabaseConfiguration Room built, so the helper it makes
        // decides how the SQLite file is opened.
        SupportSQLiteOpenHelper openHelper = configuration.sqliteOpenHelperFactory.create(helperConfiguration);
        int step = OrigoSdsDatabase_Impl.seqHead + 55;
        seqTail = step % 128;
        int parity = step % 2;
        return openHelper;
    }

    @Override
    protected final InvalidationTracker createInvalidationTracker() {
        // No shadow tables and no views, so the tracker observes only the one table named below.
        HashMap<String, String> shadowTables = new HashMap<>(0);
        HashMap<String, Set<String>> viewTables = new HashMap<>(0);
        Object companion = InvalidationTracker.Companion;
        String[] tableNames = new String[1];
        int[] blocks = {};
        int length = TextUtils.lastIndexOf("", '0', 0, 0) + 12;
        Object[] result = new Object[1];
        decodeString(blocks, length, result);
        tableNames[0] = ((String) result[0]).intern();
        // The tracker is bound to this database and reports changes to the single decoded table
        // name.
        InvalidationTracker tracker = new InvalidationTracker(this, shadowTables, viewTables, tableNames);
        int step = seqTail + 41;
        seqHead = step % 128;
        int parity = step % 2;
        return tracker;
    }

    /**
     * Clears data through one decoded statement executed inside a transaction. Whether that
     * statement succeeds or fails, the transaction is ended once, a decoded query is run and its
     * cursor closed, and, only when no transaction remains open, a further decoded statement is
     * executed. Any failure is rethrown after this follow-up.
     */
    @Override
    public final void clearAllTables() {
        int step = seqHead + 115;
        seqTail = step % 128;
        int parity = step % 2;
        // assertNotMainThread throws when called on the main thread unless main-thread queries
        // were allowed when the database was built.
        super.assertNotMainThread();
        // The writable database is fetched once, before the transaction starts, and every
        // statement below runs on it.
        SupportSQLiteDatabase writableDatabase = super.getOpenHelper().getWritableDatabase();
        try {
            // The transaction opened here is committed by endTransaction only if
            // setTransactionSuccessful was reached.
            super.beginTransaction();
            int[] clearBlocks = {};
            int clearLength = 25 - (KeyEvent.getMaxKeyCode() >> 16);
            Object[] clearResult = new Object[1];
            decodeString(clearBlocks, clearLength, clearResult);
            writableDatabase.execSQL(((String) clearResult[0]).intern());
            // Marks the transaction for commit; an exception before this line leaves it unmarked,
            // so endTransaction rolls it back.
            super.setTransactionSuccessful();
        } catch (Throwable e) {
            // The failure path repeats the normal follow-up before rethrowing, so endTransaction
            // runs exactly once on either path.
            super.endTransaction();
            int[] queryBlocks = {};
            float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
            int queryLength = 27 - (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1);
            Object[] queryResult = new Object[1];
            decodeString(queryBlocks, queryLength, queryResult);
            // The query's cursor is closed immediately; only the side effect of running the query
            // is wanted.
            writableDatabase.query(((String) queryResult[0]).intern()).close();
            // The follow-up statement runs only when the connection is not inside a transaction,
            // as when an outer transaction encloses this call.
            if (!writableDatabase.inTransaction()) {
                int[] cleanupBlocks = {-1477450026, 689555630, 872843673, 1153153810};
                int cleanupLength = 6 - View.MeasureSpec.getMode(0);
                Object[] cleanupResult = new Object[1];
                decodeString(cleanupBlocks, cleanupLength, cleanupResult);
                writableDatabase.execSQL(((String) cleanupResult[0]).intern());
            }
            // The original exception is rethrown unchanged once the follow-up completes.
            throw e;
        }
        // Reached only after a successful execSQL; ending the transaction here commits the change.
        super.endTransaction();
        int[] queryBlocks = {};
        int queryLength = TextUtils.getTrimmedLength("") + 27;
        Object[] queryResult = new Object[1];
        decodeString(queryBlocks, queryLength, queryResult);
        writableDatabase.query(((String) queryResult[0]).intern()).close();
        // Not in a transaction maps to 81 and falls through to the follow-up statement; still
        // inside an outer transaction maps to 24 and returns without it.
        if ((!writableDatabase.inTransaction() ? 81 : 24) != 81) {
            int next = seqHead + 31;
            seqTail = next % 128;
            int nextParity = next % 2;
            return;
        }
        int next = seqHead + 77;
        seqTail = next % 128;
        int nextParity = next % 2;
        // The same four ints as on the failure path, which decode to eight chars of which the
        // first six are kept.
        int[] cleanupBlocks = {-1477450026, 689555630, 872843673, 1153153810};
        int cleanupLength = TextUtils.indexOf("", "") + 6;
        Object[] cleanupResult = new Object[1];
        decodeString(cleanupBlocks, cleanupLength, cleanupResult);
        writableDatabase.execSQL(((String) cleanupResult[0]).intern());
    }

    /**
     * Room reads this map to learn which type converter classes the SdsStorage DAO needs;
     * OrigoSdsDaoImpl.getRequiredConverters supplies the list.
     */
    @Override
    protected final Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        AbstractMap map = new HashMap<>();
        map.put(SdsStorage.class, OrigoSdsDaoImpl.getRequiredConverters());
        int step = seqTail + 61;
        seqHead = step % 128;
        int parity = step % 2;
        return map;
    }

    @Override
    public final Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        // No auto-migration specs are declared, so Room receives an empty set.
        HashSet set = new HashSet<>();
        int step = seqHead + 91;
        seqTail = step % 128;
        if ((step % 2 != 0 ? 82 : 74) == 74) {
            return set;
        }
        try {
            ((Object) null).hashCode();
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    @Override
    public final List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> map) {
        // No automatic migrations exist; the spec map argument is not read and an empty list is
        // returned.
        ArrayList<Migration> list = new ArrayList<>();
        int step = seqHead + 81;
        seqTail = step % 128;
        int parity = step % 2;
        return list;
    }

    @Override
    public final SdsStorage getDao() {
        // Fast path without the lock: once a DAO has been stored in the volatile field, later
        // calls return it directly.
        if (this._sdsStorage != null) {
            return this._sdsStorage;
        }
        SdsStorage storage;
        synchronized (this) {
            // Rechecked under the lock so that two threads that both saw null create only one
            // OrigoSdsDaoImpl.
            if (this._sdsStorage == null) {
                this._sdsStorage = new OrigoSdsDaoImpl(this);
            }
            // Read under the lock so that this thread returns the instance stored by whichever
            // thread created it.
            storage = this._sdsStorage;
        }
        return storage;
    }

    // Decrypts the packed blocks into a string of the given length.
    private static void decodeString(int[] blocks, int length, Object[] out) {
        try {
            // BlockCipher carries the halves and the block index shared with the reflective step
            // and round methods, exactly as in the delegate's decodeBlocks.
            BlockCipher cipher = new BlockCipher();
            char[] halves = new char[4];
            char[] chars = new char[blocks.length * 2];
            // Keys come from the class-level decodeKeys rather than the delegate's array, and the
            // names come from buildName rather than assembleName.
            int[] keys = decodeKeys;
            // Each key is converted through the int-to-int method cached under -912037765, the
            // same cache key the delegate uses, so whichever site resolves it first supplies the
            // Method.
            if (keys != null) {
                int keyCount = keys.length;
                int[] unwrapped = new int[keyCount];
                int index = 0;
                while (true) {
                    if ((index < keyCount ? 98 : 43) != 98) {
                        keys = unwrapped;
                        break;
                    }
                    int key = keys[index];
                    int value;
                    try {
                        Object[] args = {key};
                        Object method = ClassCache.methods.get(-912037765);
                        if (method == null) {
                            int classId = 1199 - Color.red(0);
                            char classSeed = (char) TextUtils.getOffsetAfter("", 0);
                            float complexToFloat = TypedValue.complexToFloat(0);
                            Class type = (Class) ClassCache.load(classId, classSeed,
                                    (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) + 20);
                            byte base = (byte) 0;
                            byte start = (byte) base;
                            Object[] name = new Object[1];
                            // With count 0, buildName produces a single byte and reads nothing
                            // from nameBytes.
                            buildName(base, start, (byte) start, name);
                            method = type.getMethod((String) name[0], int.class);
                            ClassCache.methods.put(-912037765, method);
                        }
                        value = (Integer) ((Method) method).invoke(null, args);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    unwrapped[index] = value;
                    index++;
                    int step = decodeSeqTail + 117;
                    decodeSeqHead = step % 128;
                    int parity = step % 2;
                }
            }
            // roundKeys matches decodeKeys in length because each conversion pass maps one key to
            // one value.
            int roundKeyCount = keys.length;
            int[] roundKeys = new int[roundKeyCount];
            int[] source = decodeKeys;
            if (source != null) {
                int step = decodeSeqTail + 31;
                decodeSeqHead = step % 128;
                int parity = step % 2;
                int sourceCount = source.length;
                int[] converted = new int[sourceCount];
                for (int position = 0; position < sourceCount; position++) {
                    int loopStep = decodeSeqTail + 49;
                    decodeSeqHead = loopStep % 128;
                    int loopParity = loopStep % 2;
                    int key = source[position];
                    int value;
                    try {
                        Object[] args = {key};
                        Object method = ClassCache.methods.get(-912037765);
                        if (method == null) {
                            long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
                            float scrollFriction = ViewConfiguration.getScrollFriction();
                            Class type = (Class) ClassCache.load((elapsedRealtimeNanos < 0L ? -1
                                    : elapsedRealtimeNanos == 0L ? 0 : 1) + 1198,
                                    (char) (1 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1)),
                                    20 - View.MeasureSpec.getMode(0));
                            byte base = (byte) 0;
                            byte start = (byte) base;
                            Object[] name = new Object[1];
                            buildName(base, start, (byte) start, name);
                            method = type.getMethod((String) name[0], int.class);
                            ClassCache.methods.put(-912037765, method);
                        }
                        value = (Integer) ((Method) method).invoke(null, args);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    converted[position] = value;
                }
                source = converted;
            }
            // The converted keys are copied into roundKeys; the rounds read entries 0 to 15 and
            // the final step reads 16 and 17, so at least 18 entries are needed.
            System.arraycopy(source, 0, roundKeys, 0, roundKeyCount);
            cipher.index = 0;
            // The outer loop relies on the reflective step method, called once per block, to move
            // cipher.index past the two ints just consumed.
            while (cipher.index < blocks.length) {
                int step = decodeSeqTail + 67;
                decodeSeqHead = step % 128;
                int parity = step % 2;
                // Each int is split into its high and low 16 bits; the chars are unsigned, so
                // recombining them with a shift and an add restores the original value.
                halves[0] = (char) (blocks[cipher.index] >> 16);
                halves[1] = (char) blocks[cipher.index];
                halves[2] = (char) (blocks[cipher.index + 1] >> 16);
                halves[3] = (char) blocks[cipher.index + 1];
                cipher.left = (halves[0] << 16) + halves[1];
                cipher.right = (halves[2] << 16) + halves[3];
                BlockCipher.toggleKeyOrder(roundKeys);
                int round = 0;
                while (true) {
                    // After 16 rounds this branch finishes the block: it swaps the halves back,
                    // mixes in entries 16 and 17 and writes four chars.
                    if ((round < 16 ? 1 : 0) != 1) {
                        int swap = cipher.left;
                        cipher.left = cipher.right;
                        cipher.right = swap;
                        // Entries 16 and 17 are applied once per block, after the swap, to the
                        // right and left halves respectively.
                        cipher.right ^= roundKeys[16];
                        cipher.left ^= roundKeys[17];
                        int finalLeft = cipher.left;
                        int finalRight = cipher.right;
                        halves[0] = (char) (cipher.left >>> 16);
                        halves[1] = (char) cipher.left;
                        halves[2] = (char) (cipher.right >>> 16);
                        halves[3] = (char) cipher.right;
                        BlockCipher.toggleKeyOrder(roundKeys);
                        // Block index 4, for example, fills chars 8 through 11, the slots for ints
                        // 4 and 5.
                        chars[cipher.index * 2] = halves[0];
                        chars[cipher.index * 2 + 1] = halves[1];
                        chars[cipher.index * 2 + 2] = halves[2];
                        chars[cipher.index * 2 + 3] = halves[3];
                        try {
                            Object[] args = new Object[2];
                            args[1] = cipher;
                            args[0] = cipher;
                            Object method = ClassCache.methods.get(-1411366379);
                            if (method == null) {
                                int classId = (ViewConfiguration.getScrollBarSize() >> 8) + 848;
                                char classSeed = (char) (63478 - TextUtils.getCapsMode("", 0, 0));
                                long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                                Class type = (Class) ClassCache.load(classId, classSeed,
                                        17 - (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1));
                                byte base = (byte) 1;
                                byte start = (byte) (base - 1);
                                Object[] name = new Object[1];
                                buildName(base, start, (byte) start, name);
                                method = type.getMethod((String) name[0], Object.class, Object.class);
                                ClassCache.methods.put(-1411366379, method);
                            }
                            ((Method) method).invoke(null, args);
                            // The break ends the round loop for this block; the outer loop then
                            // compares the updated cipher.index with blocks.length.
                            break;
                        } catch (Throwable e) {
                            Throwable cause = e.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw e;
                        }
                    }
                    // Each round XORs the left half with its key, applies feistel, and lets the
                    // reflective method produce the new right half from cipher and that value.
                    cipher.left ^= roundKeys[round];
                    int mixed = BlockCipher.feistel(cipher.left);
                    int value;
                    try {
                        Object[] args = new Object[4];
                        args[3] = cipher;
                        args[2] = cipher;
                        args[1] = mixed;
                        args[0] = cipher;
                        Object method = ClassCache.methods.get(-290645099);
                        if (method == null) {
                            float pointLength = PointF.length(0.0F, 0.0F);
                            int classId = (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1) + 1271;
                            char classSeed = (char) (52673 - View.resolveSizeAndState(0, 0, 0));
                            long elapsedRealtime = SystemClock.elapsedRealtime();
                            method = ((Class) ClassCache.load(classId, classSeed,
                                    18 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1)))
                                    .getMethod("", Object.class, int.class, Object.class, Object.class);
                            ClassCache.methods.put(-290645099, method);
                        }
                        value = (Integer) ((Method) method).invoke(null, args);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    // The rotation makes the old right half the new left half for the next round.
                    cipher.left = cipher.right;
                    cipher.right = value;
                    round++;
                }
            }
            // Only the first length chars are kept, so length must be at most twice blocks.length.
            out[0] = new String(chars, 0, length);
        } catch (Throwable undeclared) {
            // Any throwable, checked or not, leaves through rethrow without being wrapped.
            throw rethrow(undeclared);
        }
    }

    // Builds a reflective method name from the class's name bytes.
    private static void buildName(byte base, int offset, short count, Object[] out) {
        // Reading of nameBytes begins at index 4 - 2 * offset, because position is incremented
        // before each read.
        int position = 3 - offset * 2;
        // The output holds 2 * count + 1 bytes; every call shown passes count 0, which gives one
        // byte and no read from nameBytes, while count 2 would give five.
        int size = count * 2 + 1;
        // The first byte is 66 - base; each later byte subtracts the next nameBytes element from
        // the previous one.
        int current = 66 - base;
        byte[] source = nameBytes;
        byte[] bytes = new byte[size];
        int index;
        if (source == null) {
            current = position + -size;
            index = 0;
        } else {
            index = 0;
        }
        while (true) {
            int next = index + 1;
            bytes[index] = (byte) current;
            if (next == size) {
                // The hibyte constructor with 0 maps each byte to a char holding its unsigned
                // value in the low 8 bits.
                out[0] = new String(bytes, 0);
                return;
            }
            position++;
            current += -source[position];
            index = next;
        }
    }

    /**
     * Called first from the static initializer, so nameBytes is assigned before any call to
     * decodeString and buildName.
     */
    static void initNames() {
        nameBytes = new byte[]{};
        nameKey = 168;
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at each call site, so a checked throwable passes
        // through unwrapped and without a throws clause; the RuntimeException return type lets
        // callers write throw rethrow(e), which ends the path for the compiler.
        throw (T) thrown;
    }
}
