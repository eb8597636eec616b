package melvafen.mason.com.egg;

/** Ids of the bindable variables of the egg module's layouts. */
public class BR {
    public static final int _all = 0;

    public static final int listBean = 1;

    public static final int viewmodel = 2;

    public static final int eggBean = 3;

    public static final int listener = 4;

    public static final int EggBean = 5;
}
