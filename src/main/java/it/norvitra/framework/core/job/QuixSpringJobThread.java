/*
 * Job thread that can run either as a job registered in the database, deferring to the QuixThread
 * base, or standalone from a plain parameter map when the job info id is not positive. The map
 * constructor pairs a MockJobInfoView with the map, and that id decides in run, setProgress and
 * getApplicativeLog whether the base's database-backed behaviour or a local fallback is used. Each
 * typed parameter getter reads the map first and falls back to the base only when the map is null
 * or lacks the key.
 */
package it.norvitra.framework.core.job;

import it.norvitra.commons.quartz.job.ParamNotFoundException;
import it.norvitra.commons.quartz.job.ParamParseException;
import it.norvitra.commons.quartz.job.QuixThread;
import it.norvitra.commons.quartz.manager.DatasourceManager;
import it.norvitra.commons.quartz.manager.SysJobLogManager;
import it.norvitra.commons.quartz.model.JobInfoView;
import it.norvitra.lib.bigdecimal.text.BigDecimalFormat;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Set;

import javax.sql.DataSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Classe alternativa alla {@code QuixThread} che, se il Job non è registrato sul DB,
 * legge i parametri da una mappa e lavora senza aggiornare informazioni sul DB.
 */
@Deprecated
public abstract class QuixSpringJobThread  extends QuixThread{

	private Map<String, String> parameters;
	private Log log = LogFactory.getLog(QuixSpringJobThread.class);


	public QuixSpringJobThread(DataSource commonsDataSource, Map<String, String> parameters){
		// A mock job info stands in for a database record, which routes run, logging and progress
		// to the standalone branches whenever its id is not positive.
		super(new DatasourceManager(commonsDataSource), new MockJobInfoView());
		this.parameters = parameters;
	}


	public QuixSpringJobThread(DatasourceManager dm, JobInfoView jobInfo){
		// This constructor leaves the parameter map null, so every parameter lookup goes to the
		// base class.
		super(dm, jobInfo);
	}

	@Override
	protected SysJobLogManager getApplicativeLog() {
		// A positive id marks a job registered in the database; otherwise a mock log manager is
		// returned.
		if (getJobInfo().getId() > 0) {
			return super.getApplicativeLog();
		}
		return new MockSysJobLogManager();
	}

	@Override
	public DatasourceManager getDatasourceManager() {
		return super.getDatasourceManager();
	}

	@Override
	public JobInfoView getJobInfo() {
		return super.getJobInfo();
	}

	@Override
	protected boolean getParameterBoolean(String name)
			throws ParamNotFoundException, ParamParseException {
		if (parameters != null && parameters.containsKey(name)) {
			// Boolean.valueOf gives true only for "true" in any case; any other value, including
			// "yes", yields false.
			return Boolean.valueOf(parameters.get(name));
		}
		return super.getParameterBoolean(name);
	}

	@Override
	protected Date getParameterDate(String name)
			throws ParamNotFoundException, ParamParseException {
		if (parameters != null && parameters.containsKey(name)) {
			// Map values must follow day/month/four-digit-year; a parse failure becomes
			// ParamParseException.
			SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
			try {
				return sdf.parse(parameters.get(name));
			} catch (ParseException e) {
				throw new ParamParseException(e);
			}
		}
		return super.getParameterDate(name);
	}

	@Override
	protected BigDecimal getParameterDecimal(String name)
			throws ParamNotFoundException, ParamParseException {
		if (parameters != null && parameters.containsKey(name)) {
			BigDecimalFormat bdf =  new BigDecimalFormat("#,###");
			try {
				return bdf.parse(parameters.get(name));
			} catch (ParseException e) {
				throw new ParamParseException(e);
			}
		}
		return super.getParameterDecimal(name);
	}

	@Override
	protected long getParameterLong(String name)
			throws ParamNotFoundException, ParamParseException {
		if (parameters != null && parameters.containsKey(name)) {
			return Long.valueOf(parameters.get(name));
		}
		return super.getParameterLong(name);
	}

	@Override
	protected Set getParameterNameList() {
		if (parameters != null) {
			// Once a map is supplied, only its keys are reported, even if it is empty.
			return parameters.keySet();
		}
		return super.getParameterNameList();
	}

	@Override
	protected String getParameterString(String name)
			throws ParamNotFoundException {
		if (parameters != null && parameters.containsKey(name)) {
			return parameters.get(name);
		}
		return super.getParameterString(name);
	}

	@Override
	public void run() {
		if (getJobInfo().getId() > 0) {
			super.run();
		} else {
			try {
				// Standalone runs call execute directly; any exception is logged and swallowed.
				execute();
			} catch (Exception e) {
				if (log.isErrorEnabled()) {
					log.error("Job has generated an error", e);
				}
			}
			//Se non viene trovato il Job sul DB la classe sfrutta le funzioni standard del 
			//framework per lavorare senza aggiornare informazioni sul DB
		}		
	}

	@Override
	public void setProgress(int progress) {
		if (getJobInfo().getId() > 0) {
			super.setProgress(progress);
		} else {
			// Without a database record, progress is only written to the log.
			log.info("Progess: " + progress +"%");
		}
	}

}
