/*
 * Abstract egg-history click type that adds nothing to NetListClickListener.
 */
package melvafen.mason.com.egg.listener;

import melvafen.mason.com.base.view.NetListClickListener;

public abstract class EggHistoryClickListener implements NetListClickListener{
}
