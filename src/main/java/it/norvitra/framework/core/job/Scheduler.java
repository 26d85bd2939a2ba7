package it.norvitra.framework.core.job;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.context.ApplicationContext;

/**
 * Classe di schedulazione dei Job. Data la lista di CronThread schedulabili, lo Scheduler
 * sceglie quello con la prossima esecuzione più vicina e imposta il timer per la sua
 * esecuzione tramite un {@code JobTimerTask}.
 */
@Deprecated
public class Scheduler {

	private static Log log = LogFactory.getLog(Scheduler.class);
    private static volatile Scheduler scheduler = null;
    private static Object mutex = new Object();

    private ApplicationContext ac;
    private Timer timer;
    private JobTimerTask timerTask;
    private List<CronThread> threadList;
    private CronThread nextJob;

    public static Scheduler getInstance(List<CronThread> threadList, ApplicationContext wac) {
    	// The arguments are used only by the first call; later calls return the existing instance
    	// and ignore them.
    	if (Scheduler.scheduler == null) {
	    	synchronized (Scheduler.mutex) {
	    		if (Scheduler.scheduler == null) {
	    			Scheduler.scheduler = new Scheduler(threadList, wac);
	    		}
			}
		}
		return Scheduler.scheduler;
	}

	/**
	 * Costruttore della classe; riceve la lista dei Job schedulabili e l'{@link ApplicationContext}
	 * di Spring.
	 */
	private Scheduler(List<CronThread> threadList, ApplicationContext ac){
    	this.threadList = threadList;
    	this.ac = ac;
    }

	/**
	 * Cancella il Timer corrente; utilizzato quando vi è una richiesta stop di tutti i Job.
	 */
    public void cancel() {
    	timer.cancel();
    }

    /**
     * Cancella il Timer corrente e pianifica il Job con la prossima esecuzione più vicina,
     * sostituendone l'istanza nella lista con una nuova presa dall'{@link ApplicationContext}.
     */
    public void reschedule() {

    	// A cancelled Timer cannot schedule again, so each reschedule builds a new Timer and task.
    	if (timer != null) {
    		timer.cancel();
    		timer.purge();
    	}
    	timer = new Timer("Job-Timer");
    	timerTask = new JobTimerTask(this);
        Date now = Calendar.getInstance().getTime();
    	Date nextExecution = null;

    	// Cerca il Job con la prossima esecuzione più vicina
    	for (CronThread job : threadList) {

        	CronExpression ce = job.getCronExpression();
        	Date nextExecutionForThisJob = ce.getNextValidTimeAfter(now);
        	// Jobs whose cron expression has no later time are skipped.
        	if (nextExecutionForThisJob != null) {
        		// The strict comparison keeps the first job in list order when two fire at the
        		// same time.
        		if (nextExecution == null || nextExecution.getTime() > nextExecutionForThisJob.getTime()) {
        			nextExecution = nextExecutionForThisJob;
        			nextJob =  job;
        		}
        	}
		}

    	// Se è stata trovata una prossima esecuzione imposta il timer
    	if (nextExecution != null) {
			if (log.isInfoEnabled()) {
				SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
				log.info("Next job scheduled at " + sdf.format(nextExecution) + ".");
			}
    		timer.schedule(timerTask, nextExecution);

    		// Rimuovo lo stesso oggetto dalla lista dei Job schedulabili ed inserisco una 
    		// nuova istanza della stessa per la relativa riesecuzione
    		threadList.remove(nextJob);
    		// The scheduled instance leaves the list and a new bean takes its place at the end.
    		// The next reschedule therefore works on a fresh object, while nextJob still points to
    		// the one about to run.
    		CronThread newJob = (CronThread) ac.getBean(nextJob.getBeanName());
    		newJob.setBeanName(nextJob.getBeanName());
    		threadList.add(newJob);
    	}
    }

    /**
     * Restituisce il prossimo Job da eseguire; questo riferimento viene popolato dopo aver
     * effettuato l'operazione di reschedule.
     *
     * @return Job contenente il Thread che verrà eseguito
     */
	public CronThread getNextJob(){
    	// Null until a reschedule finds a job. A later reschedule that finds none leaves the
    	// previous job here.
    	return this.nextJob;
    }

}
