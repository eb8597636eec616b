/*
 * Lifecycle base: initial releases an already-initialized module first, so onRelease always
 * precedes a repeated onInitial.
 */
package gtq.com.im;

public abstract class IMModule
{
	protected boolean mIsInitial;

	public void initial(IMKernel kernel)
	{
		if(mIsInitial)
		{
			release();
		}

		onInitial(kernel);
		mIsInitial = true;
	}

	public void release()
	{
		onRelease();
		mIsInitial = false;
	}

	protected abstract void onInitial(IMKernel kernel);
	protected abstract void onRelease();

}
