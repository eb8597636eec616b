package melvafen.mason.com.card;

/** Ids of the bindable variables of the card module's layouts. */
public class BR {
    public static final int _all = 0;

    public static final int viewmodel = 1;

    public static final int listener = 2;
}
