/*
 * Persists an incident whose priority, support level and status are held as integer codes and
 * decoded for display by @Transient description getters. Its history rows load eagerly with it
 * through a one-to-many join on their idIncident column. getIsInAlertMode flags incidents that are
 * still open a day after creation.
 */
package jpa;

import enums.Priority;
import enums.Status;
import enums.SupportLevel;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(name = "incidentmanagementsystem.incident")
public class IncidentJPA implements Serializable{
	private static final long serialVersionUID = 1L;
	private int idIncident;
    private Date creationDate;
    private String accountName;
    private int priority;
    private String description;
    private int supportLevel;
    private int status;
    private String applicationService;
    private List<HistoricalDataJPA> historicalData;
    private UserJPA user;
    
    @Id @GeneratedValue(strategy = GenerationType.IDENTITY) @Column(name = "\"idIncident\"")
	public int getIdIncident() {
		return idIncident;
	}
	public void setIdIncident(int idIncident) {
		this.idIncident = idIncident;
	}
	@Column(name = "\"creationDate\"")
	public Date getCreationDate() {
		return creationDate;
	}
	
	@Column(name = "\"creationDate\"")
	public void setCreationDate(Date creationDate) {
		this.creationDate = creationDate;
	}
	/**
	 * Sets the cutoff to now minus 24*ndays hours and returns true only when the incident was
	 * created before it and its status code is New (1) or InProgress (2); for example, one created
	 * 30 hours ago with status 2 is in alert, while the same one with status 3 is not. A null
	 * creationDate throws NullPointerException.
	 */
	@Transient
	public boolean getIsInAlertMode(){
		int ndays=1;
		Calendar now = Calendar.getInstance();
	    now.add(Calendar.HOUR, -24*ndays);
	    Date limitDate = now.getTime();
	    return this.creationDate.before(limitDate) & (this.status==Status.InProgress.getValue() || this.status==Status.New.getValue());
	}
	public int getPriority() {
		return priority;
	}
	public void setPriority(int priority) {
		this.priority = priority;
	}
	@Transient
	public String getPriorityDescription() {
		return Priority.getPriority(this.priority).name();
	}
	
	@Column(length=1000)
	public String getDescription() {
		return description;
	}
	@Column(length=1000)
	public void setDescription(String description) {
		this.description = description;
	}
	@Column(name = "\"supportLevel\"")
	public int getSupportLevel() {
		return supportLevel;
	}
	@Column(name = "\"supportLevel\"")
	public void setSupportLevel(int supportLevel) {
		this.supportLevel = supportLevel;
	}
	

	/**
	 * Decodes the stored level; a code outside 1 to 3 makes getSupportLevel return null, so name()
	 * throws.
	 */
	@Transient
	public String getSupportLevelDescription() {
		return SupportLevel.getSupportLevel(this.supportLevel).name();
	}
	
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}

	@Transient
	public String getStatusDescription() {
		return Status.getStatus(this.status).name();
	}
	@Column(name = "\"applicationService\"")
	public String getApplicationService() {
		return applicationService;
	}
	@Column(name = "\"applicationService\"")
	public void setApplicationService(String applicationService) {
		this.applicationService = applicationService;
	}
	
	/**
	 * The owning user is written on insert and left unchanged by later updates.
	 */
	@ManyToOne
	@JoinColumn(name = "\"accountName\"", nullable=false, insertable=true, updatable=false)
	public UserJPA getUserJPA() {
		return user;
	}
	public void setUserJPA(UserJPA user) {
		this.user = user;
	}
	
	/**
	 * The foreign key lives in the history table's idIncident column, filled on insert and never
	 * updated, and ordering by idHistoricalData descending puts the highest id first.
	 */
	@OneToMany(fetch = FetchType.EAGER) 
	@JoinColumn(name="\"idIncident\"", nullable=false, updatable=false, insertable=true)
	@OrderBy("idHistoricalData DESC")
	public List<HistoricalDataJPA> getHistoricalData() {
		return historicalData;
	}
	public void sethistoricalData(List<HistoricalDataJPA> historicalData) {
		this.historicalData = historicalData;
	}

}
