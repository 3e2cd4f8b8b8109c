/*
 * Callback that receives the tasks gathered in one pass of ProcessTimerTask.run, all in a single
 * call.
 */
package com.belvevik.quartispro.config;

public interface ProcessTaskListener {

    void processTaskListed(ProcessTask... processTasks);

}
