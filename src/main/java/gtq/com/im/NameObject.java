/*
 * Adds an optional display name to an id object; getName returns "" rather than null, and
 * instances sort by name.
 */
package gtq.com.im;

import android.text.TextUtils;

public class NameObject extends IDObject implements Comparable<NameObject>
{

	private static final long serialVersionUID = 1L;
	protected String mName;

	public NameObject(String id)
	{
		super(id);
	}

	public NameObject(String id, String name)
	{
		super(id);
		this.mName = name;
	}

	public String getName()
	{
		return mName == null ? "" : mName;
	}

	public void setName(String name)
	{
		this.mName = name;
	}

	@Override
	public int compareTo(NameObject another)
	{
        String nameNext = another.getName();
        // Empty or null names sort first, and two empty names are equal; for example, null
        // compared with "Bob" gives -1.
        if (TextUtils.isEmpty(mName))
        {
            return TextUtils.isEmpty(nameNext) ? 0 : -1;
        }

        if (TextUtils.isEmpty(nameNext))
        {
            return 1;
        }
        // Plain case-sensitive String ordering, so "Zed" sorts before "amy".
        return mName.compareTo(nameNext);
    }
}
