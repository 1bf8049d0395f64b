/*
 * Persists one history row per action taken on an incident, storing the action and the start and
 * end support levels as integer codes. The @Transient description getters decode those codes
 * through Actions and SupportLevel for display. Each row is tied to its incident by the idIncident
 * join column that IncidentJPA declares, and to the acting user through accountName.
 */
package jpa;

import enums.Actions;
import enums.SupportLevel;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(name = "incidentmanagementsystem.historicalData")
public class HistoricalDataJPA implements Serializable {
	private static final long serialVersionUID = 1L;
	private int idHistoricalData;
	private int idIncident;
	private String userId;
	private Date actionDate;
	private int action;
	private String reason;
	private int stageIni;
	private int stageEnd;
    private IncidentJPA incidentJPA;
    private UserJPA userJPA;
    
    @Id @GeneratedValue(strategy = GenerationType.IDENTITY) @Column(name="\"idHistoricalData\"")
	public int getIdHistoricalData() {
		return idHistoricalData;
	}
	public void setIdHistoricalData(int idHistoricalData) {
		this.idHistoricalData = idHistoricalData;
	}
		
	@Column(name="\"ActionDate\"")
	public Date getActionDate() {
		return actionDate;
	}
	public void setActionDate(Date actionDate) {
		this.actionDate = actionDate;
	}
	
	public int getAction() {
		return action;
	}
	public void setAction(int action) {
		this.action = action;
	}


	@Transient
	public String getActionDescription() {
		return Actions.getAction(this.action).name();
	}
	
	@Column(length=1000)
	public String getReason() {
		return reason;
	}
	@Column(length=1000)
	public void setReason(String reason) {
		this.reason = reason;
	}
	@Column(name="\"stageIni\"")
	public int getStageIni() {
		return stageIni;
	}
	public void setStageIni(int stageIni) {
		this.stageIni = stageIni;
	}
	
	/**
	 * Decodes the starting level, so a stored 2 reads as Level2; a code outside 1 to 3 fails the
	 * same way as the action description.
	 */
	@Transient
	public String getStageIniDescription() {
		return SupportLevel.getSupportLevel(this.stageIni).name();
	}
	
	@Column(name="\"stageEnd\"")
	public int getStageEnd() {
		return stageEnd;
	}
	
	@Transient
	public String getStageEndDescription() {
		return SupportLevel.getSupportLevel(this.stageEnd).name();
	}
	public void setStageEnd(int stageEnd) {
		this.stageEnd = stageEnd;
	}
	
	/**
	 * The user must be present on insert and is never rewritten by an update, so the row's author
	 * stays fixed.
	 */
	@ManyToOne
	@JoinColumn(name="\"accountName\"", nullable=false, updatable=false)
	public UserJPA getUserJPA() {
		return userJPA;
	}
	public void setUserJPA(UserJPA usercreated) {
		this.userJPA = usercreated;
	}
	
}
