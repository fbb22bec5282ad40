/*
 * Runs every registered callback about every 300 ms on one background thread shared across the
 * process. Registering the first callback starts the thread. Removing the last one sets the quit
 * flag and joins the thread, after which mThread is null, so a later registration starts a fresh
 * thread. Callbacks run on the timer thread while the list lock is held.
 */
package com.hikvision.ivms8720.common.component;

import java.util.Iterator;
import java.util.LinkedList;

public class CTimer implements Runnable
{
    /**
     * Sleep in milliseconds between callback passes.
     */
    public static final int SPACE_TIME = 300;
    private static CTimer mSingleton = null;
    private Thread mThread = null;
    private LinkedList<ITimerCallback> mCallbackList = new LinkedList<ITimerCallback>();
    private boolean mQuitFlag = false;
    
    public interface ITimerCallback
    {
        void onTimerCallback();
    }
    
    public static synchronized CTimer getInstance()
    {
        if (mSingleton == null)
        {
            mSingleton = new CTimer();
        }
        return mSingleton;
    }
    
    public synchronized void registerCallback(ITimerCallback i)
    {
        synchronized (mCallbackList)
        {
            mCallbackList.add(i);
        }
        if (mThread == null)
        {
            mQuitFlag = false;
            mThread = new Thread(this);
            mThread.start();
        }
    }
    
    /**
     * Joining blocks the caller until the timer thread finishes its current sleep and callback
     * pass, which can take up to about 300 ms plus callback time.
     */
    public synchronized void unregisterCallback(ITimerCallback i)
    {
        synchronized (mCallbackList)
        {
            mCallbackList.remove(i);
        }
        if (mCallbackList.isEmpty())
        {
            mQuitFlag = true;
            if (mThread != null)
            {
                try
                {
                    mThread.join();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            
            mThread = null;
        }
    }

    @Override
    public void run()
    {
        // The flag is checked only once per pass, so one more sleep and callback pass can run
        // after quitting is requested.
        while (!mQuitFlag)
        {
            try
            {
                Thread.sleep(SPACE_TIME);
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
            
            // Holding the list lock through the callbacks makes register and unregister calls from
            // other threads wait until the whole pass ends.
            synchronized (mCallbackList)
            {
                Iterator<ITimerCallback> it = mCallbackList.iterator();
                while(it.hasNext())
                {  
                    ITimerCallback i = it.next();
                    i.onTimerCallback();
                }
            }
        }
    }
}
