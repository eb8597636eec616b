/*
 * Event codes are assigned in declaration order by post-increment: USER_LOGIN is 10000 through
 * USER_LOGIN_OUT 10003.
 */
package gtq.com.im;

public class IMEventCode
{
	protected static int CODE_INC = 10000;

	public static int USER_LOGIN = CODE_INC++;
	public static int IM_LOGIN = CODE_INC++;
	public static int IM_DISCONNET = CODE_INC++;
	public static int USER_LOGIN_OUT = CODE_INC++;
}
