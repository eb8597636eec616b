package gtq.com.im;

import java.io.Serializable;

/** An object known by its id (a user id for the IM objects). */
public class IDObject implements Serializable
{

	private static final long serialVersionUID = 1L;

	protected String mId;

	public IDObject(String id)
	{
		mId = id;
	}

	public String getmId()
	{
		return mId;
	}
}
