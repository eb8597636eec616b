/*
 * A named id object that also stores a picture URL exactly as set.
 */
package gtq.com.im;

public class PicUrlObject extends NameObject
{

	private static final long serialVersionUID = 1L;

	protected String mPicUrl;

	public PicUrlObject(String id) {
		super(id);
	}

	public void setPicUrl(String picUrl) {
		mPicUrl = picUrl;
	}

	public String getPicUrl() {
		return mPicUrl;
	}

}
