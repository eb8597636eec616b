/*
 * Keeps a single Room database for cards, stored in a file named from ComponentCard.USERID
 * followed by Cards.db. getInstance creates it on first call and destroyData closes and forgets
 * it. Both lock on the same object, so a new instance is opened only after a reset. The next open
 * then uses whatever USERID holds at that time.
 */
package melvafen.mason.com.card.data.local;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.room.Database;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.TypeConverters;
import android.arch.persistence.room.migration.Migration;
import android.content.Context;

import melvafen.mason.com.card.ComponentCard;
import melvafen.mason.com.card.data.bean.Card;

@Database(entities = Card.class, version = 1)
@TypeConverters({StringListTagsConverter.class, ReviewsBeanTagsConverter.class})
public abstract class CardDataBase extends RoomDatabase {

    private static CardDataBase INSTANCE;

    private static final Object sLock = new Object();

    public abstract CardDao cardDao();

    // The file name is fixed by the USERID value when the instance is built. Later USERID changes
    // take effect only after destroyData.
    public static CardDataBase getInstance(Context context) {
        synchronized (sLock) {
            if (INSTANCE == null) {
                // The application context is used, so the singleton does not hold on to the
                // caller's context.
                INSTANCE = Room.databaseBuilder(context.getApplicationContext(),
                        CardDataBase.class, ComponentCard.USERID+"Cards.db")
                        .build();
            }
            return INSTANCE;
        }
    }
    // Clears the reference even when it was already null. After this, the next getInstance call
    // builds a fresh database.
    public static void destroyData(){
        synchronized (sLock) {
            if (INSTANCE != null) {
                INSTANCE.close();
            }
            INSTANCE=null;
        }
    }
    static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
        }
    };
}
