/**
 * Calls tick on its VMTimed every given number of milliseconds, on a thread of its own. suspend()
 * holds the ticks back until resume().
 */
class VMTimer implements Runnable
{
	private VMTimed              m_target;
	private int                  m_delay;
	private boolean              m_suspended      = false;
	
	public VMTimer(VMTimed pTarget, int pDelay)
	{
		m_target = pTarget;
		m_delay  = pDelay;
	}
	
	public void start()
	{
		Thread aThread = new Thread(this);
		aThread.setDaemon(true);
		aThread.start();
	}
	
	public synchronized void suspend()
	{
		m_suspended = true;
	}
	
	public synchronized void resume()
	{
		m_suspended = false;
		notify();
	}
	
	public void run()
	{
		for (;;)
		{
			try
			{
				Thread.sleep(m_delay);
				synchronized (this)
				{
					while (m_suspended) wait();
				}
			}
			catch(InterruptedException anError)
			{
			}
			m_target.tick(this);
		}
	}
}
