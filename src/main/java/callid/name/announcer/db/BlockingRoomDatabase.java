package callid.name.announcer.db;

import androidx.room.RoomDatabase;

/**
 * The blocking database; Room builds it through the given BlockingRoomDatabase_Impl.
 */
public abstract class BlockingRoomDatabase extends RoomDatabase {
}
