/*
 * Decides whether a scanned string is accepted, keeping the time each string was last accepted in
 * a map. A first-seen string is always accepted; a repeat is accepted again only in mode 2, once
 * windowSeconds have passed since its stored time, which is then refreshed. acceptScan and clear
 * hold the instance lock.
 */
package app.filter;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import app.config.SdmHandler;

public class DuplicateScanFilter
{
    private HashMap timestamps = new HashMap();
    int mode = 0;
    int windowSeconds =  60;

    protected Long findTimestamp(String key)
    {
        for (Map.Entry entry : (Set<Map.Entry>) timestamps.entrySet())
        {
            if(key.contentEquals((CharSequence)entry.getKey()))
            {
                SdmHandler.logger.logFormat("this key is detected in map at: %s\n",
                        new Date((Long)entry.getValue()).toString());
                return (Long)entry.getValue();
            }
        }
        return null;
    }
    public synchronized void clear()
    {
        timestamps.clear();
    }
    public void setMode(int newMode)
    {
        mode = newMode;
    }
    protected void insertTimestamp(String key, long value)
    {
        SdmHandler.logger.log("insertData\n");
        timestamps.put(key, value);
        SdmHandler.logger.logFormat("key is inserted: %s\n", key);
    }
    public void reset() { clear(); }
    public void setWindowSeconds(int seconds) { windowSeconds = seconds;}
    /**
     * Breaking right after remove stops the loop from continuing over the map it just changed; put
     * then stores the new time.
     */
    protected void replaceTimestamp(String key, long value)
    {   for (Map.Entry entry : (Set<Map.Entry>) timestamps.entrySet())
        {
            if(key.contentEquals((CharSequence)entry.getKey()))
            {
                SdmHandler.logger.log("this key is detected. need to remove it\n");
                timestamps.remove(entry.getKey());
                break;
            }
        }
        timestamps.put(key, value);
    }
    /**
     * With window 60 and a string stored at 0 ms, a repeat at 59999 ms is rejected and one at
     * 60000 ms passes (60000 - 60000 >= 0) and becomes the new stored time. A window of -1 rejects
     * every repeat in any mode. The window times 1000 is computed as an int.
     */
    public synchronized boolean acceptScan(String data)
    {
        long now = Calendar.getInstance().getTimeInMillis();
        Long oldts = findTimestamp(data);
        if(oldts != null)
        {
            if(mode == 2 || windowSeconds == -1)
            {
                if(windowSeconds != -1 && now - (windowSeconds * 1000) >= oldts)
                {
                    SdmHandler.logger.log("old data received long time ago\n");
                    replaceTimestamp(data, now);
                    return true;
                }
            }
            return false;
        }
        insertTimestamp(data, now);
        return true;
    }
    public int size()
    {
        if(timestamps == null)
            return 0;
        return timestamps.size();
    }


}
