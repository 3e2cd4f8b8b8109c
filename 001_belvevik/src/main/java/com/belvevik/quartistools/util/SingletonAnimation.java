package com.belvevik.quartistools.util;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Process-wide, per-user throttle between activities.
 */
public class SingletonAnimation {
    int animationSpeed = 9999 ; // milliseconds
   Map<String, LocalDateTime> lastActivity = new ConcurrentHashMap<String, LocalDateTime>();
    private SingletonAnimation() {
       
    }

    private static SingletonAnimation INSTANCE=null;

    public static synchronized SingletonAnimation getInstance() {
                if (INSTANCE == null) {
                                INSTANCE = new SingletonAnimation();

                }
                return INSTANCE;
    }
    
    public void setAnimationSpeed(int speed){
        this.animationSpeed = speed;
    }
    
    public int getAnimationSpeed(){
        return this.animationSpeed;
    }
    
     /**
      * If this user's last call was at most speed+30 ms ago, sleeps a full speed+30 ms, not just
      * the remainder. With the default 9999, a second call made 2 s later blocks 10029 ms. The
      * first call per user never sleeps while speed stays below 9,999,970. The time recorded is
      * the time before sleeping, and it is recorded as the last one is read, so of two calls at
      * once for one user one sleeps.
      */
     public void checkMillisecondSinceLastActivity(String user) {
         LocalDateTime actualDate = LocalDateTime.now(ZoneId.systemDefault());
         long result = 10000000;
         LocalDateTime lastDate = lastActivity.put(user, actualDate);
         if (lastDate!=null) {
         result = actualDate.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli() - lastDate.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
         }
         
         if (result <= (getAnimationSpeed() + 30)) {
             try {
                 Thread.sleep(getAnimationSpeed()+30); 
             } catch (InterruptedException ex) {
                 Logger.getLogger(SingletonAnimation.class.getName()).log(Level.SEVERE, null, ex);
                 Thread.currentThread().interrupt();
             }
         }
     }
     
    
 }
