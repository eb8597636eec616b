package gtq.com.im;

import gtq.androideventmanager.AndroidEventManager;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

/**
 * The IM side of a signed-in user: who the local user is, and the IMModules that start when that
 * user logs in (initial) and stop when the user logs out (release). Login and logout are told to
 * the app as IMEventCode.USER_LOGIN / USER_LOGIN_OUT events.
 */
public class IMKernel
{
	private static IMKernel sInstance;
	private static volatile String sLocalUser;

	private final List<IMModule> mModules = new ArrayList<IMModule>();

	public static synchronized IMKernel getInstance()
	{
		if (sInstance == null)
		{
			sInstance = new IMKernel();
		}
		return sInstance;
	}

	/** The id of the signed-in user, or null. */
	public static String getLocalUser()
	{
		return sLocalUser;
	}

	/** Adds a module made from its class (whose constructor may be protected); returns it. */
	public synchronized IMModule registerModule(Class<? extends IMModule> moduleClass)
	{
		try
		{
			Constructor<? extends IMModule> constructor = moduleClass.getDeclaredConstructor();
			constructor.setAccessible(true);
			IMModule module = constructor.newInstance();
			mModules.add(module);
			if (sLocalUser != null)
			{
				module.initial(this);
			}
			return module;
		}
		catch (Exception e)
		{
			throw new IllegalArgumentException("cannot make " + moduleClass.getName(), e);
		}
	}

	/** Sets the local user and starts every module. */
	public synchronized void login(String userId)
	{
		sLocalUser = userId;
		for (IMModule module : mModules)
		{
			module.initial(this);
		}
		AndroidEventManager.getInstance().pushEvent(IMEventCode.USER_LOGIN, userId);
	}

	/** Stops every module and forgets the local user. */
	public synchronized void logout()
	{
		String userId = sLocalUser;
		for (IMModule module : mModules)
		{
			if (module.mIsInitial)
			{
				module.release();
			}
		}
		sLocalUser = null;
		AndroidEventManager.getInstance().pushEvent(IMEventCode.USER_LOGIN_OUT, userId);
	}
}
