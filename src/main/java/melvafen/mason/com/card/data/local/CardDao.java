/*
 * Declares the Room queries over the cards table: lookups by id, the full list, the 100 most
 * recently saved rows with a positive likeOrPass, and rows with sourceType 1 split by
 * likemeCreatAt and the likeme_delete flag. Writes are batch insert and update by primary key.
 */
package melvafen.mason.com.card.data.local;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import java.util.List;

import melvafen.mason.com.card.data.bean.Card;

/**
 * Data Access Object for the cards table.
 */

@Dao
public interface CardDao {

    /**
     * Returns null when no row has that id; findCardForId runs the same lookup.
     */
    @Query("select * from cards where id ==:id")
    Card searchCardrById(String id);


    /**
     * Select all cards from the cards table.
     *
     * @return all cards.
     */
    @Query("select * from cards")
    List<Card> getCardAll();

    @Query("select * from cards where id=:uid" )
    Card findCardForId(String uid);

    /**
     * Newest first by save_at; at most 100 rows are returned.
     */
    @Query("select * from cards where likeOrPass>0 order by save_at desc" + " limit 100" )
    List<Card> getLatestHundred();

    @Query("select * from cards where sourceType==1")
    List<Card> getCardAllLikeme();

    /**
     * Room binds the boolean as 1 or 0 to match the INTEGER column. Rows exactly at time fall
     * here, not in getCardLikemebeforeTime, so the two queries split rows without overlap.
     */
    @Query("select * from cards where sourceType==1 and likemeCreatAt>=:time and likeme_delete==:delete")
    List<Card> getCardLikemeAfterTime(long time, boolean delete);

    @Query("select * from cards where sourceType==1 and likemeCreatAt<:time and likeme_delete==:delete")
    List<Card> getCardLikemebeforeTime(long time, boolean delete);


    /**
     * Uses Room's default conflict strategy, which aborts, so inserting a card whose id already
     * exists throws.
     */
    @Insert
    void insertAll(List<Card> cards);


    /**
     * Rows are matched by id; cards with no stored row are skipped.
     */
    @Update
    void updateAll(List<Card> cards);

    @Update
    void updateCard(Card card);
}
