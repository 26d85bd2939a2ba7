package it.norvitra.framework.core.job;

import java.util.TimerTask;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class provided to execute jobs resolved on Scheduler This class represents a simple
 * TimerTask to get scheduled.
 */
@Deprecated
public class JobTimerTask extends TimerTask {
	
	/** The Log. */
	private static Log log = LogFactory.getLog(JobTimerTask.class);
	
	/** The scheduler. */
	protected Scheduler scheduler;

    /**
     * Instantiates a new job timer task.
     *
     * @param scheduler the scheduler
     */
    public JobTimerTask(Scheduler scheduler) {
        this.scheduler = scheduler;
    }

    /* (non-Javadoc)
     * @see java.util.TimerTask#run()
     */
    @Override
    public void run() {
        // Get the next Job
        CronThread job = this.scheduler.getNextJob();
		// A start failure is only logged, so reschedule() below is still reached and the next
		// execution is still planned.
		try {
			// Execute the Job
			job.start();
		} catch (Exception e) {
			if(log.isErrorEnabled()){
				log.error("Error on start job Thread for job '" + job.getName() + "'.", e);
			}
		}

        // Call the scheduler.reschedule() to prepare for the next execution
        this.scheduler.reschedule();
    }
}
