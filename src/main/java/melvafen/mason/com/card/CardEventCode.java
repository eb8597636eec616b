/*
 * Issues unique event codes in declaration order from 20000, so onActivityResult is 20000 and
 * startLoadingCard 20004.
 */
package melvafen.mason.com.card;

public class CardEventCode {
    protected static int CODE_INC = 20000;
    public static int onActivityResult = CODE_INC++;
    public static int onToolBarDrawable = CODE_INC++;
    public static int cardNeedRefreshCooling = CODE_INC++;
    public static int becomeVip = CODE_INC++;
    public static int startLoadingCard = CODE_INC++;
}
