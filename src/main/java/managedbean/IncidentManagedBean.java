/*
 * Backs an incident page in a request-scoped web flow: it loads an existing incident or prepares a
 * blank one, runs lifecycle actions on it, and works out which action buttons the page may show.
 * The incident id arrives as a request parameter, and its setter triggers either loading or
 * default setup. Each action method changes status or support level on myIncident, appends a
 * history record, saves through the remote facade and adopts the returned entity. It then calls
 * setEditionMode, which compares the incident's support level with the logged-in user's level.
 * That call refreshes the visibility flags and clears the reason.
 */
package managedbean;

import ejb.IncidentFacadeRemote;

import enums.Actions;
import enums.Priority;
import enums.Status;
import enums.SupportLevel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Properties;

import javax.ejb.EJB;
import javax.faces.bean.ManagedBean;
import javax.faces.bean.ManagedProperty;
import javax.faces.bean.RequestScoped;
import javax.faces.context.FacesContext;
import javax.faces.event.AjaxBehaviorEvent;
import javax.faces.event.ValueChangeEvent;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import jpa.HistoricalDataJPA;
import jpa.IncidentJPA;
import jpa.UserJPA;

@ManagedBean(name = "IncidentManagedBean")
@RequestScoped
public class IncidentManagedBean implements Serializable {

	private static final long serialVersionUID = 1L;

	@EJB
	private IncidentFacadeRemote incidentRemote;

	/**
	 * Injected through setIdIncident when the bean is created, after the constructor has set up
	 * incidentRemote, so loading can already use the facade; zero means a new incident.
	 */
	@ManagedProperty("#{param.idIncident}")
	private Integer idIncident;

	public UserJPA myUser = new UserJPA();
	public IncidentJPA myIncident;

	public SupportLevel[] supportLevels;
	public String feedbackMessage = "";
	public String userName;
	public String reason;

	public boolean editionMode;
	public boolean userExists;

	/**
	 * Enum form of the incident's numeric priority, kept for the page's selector; createIncident
	 * copies its value back into the entity for new incidents.
	 */
	public Priority myCurrentPriority;

	/**
	 * Button flags that only setEditionMode derives from status and support level; the setters let
	 * the page overwrite them.
	 */
	private boolean closeVisibility;
	private boolean reOpenVisibility;
	private boolean sendToNextLevelVisibility;
	private boolean cancelVisibility;
	private boolean solveVisibility;
	private boolean saveVisibility;
	private boolean askPreviousLevelVisibility;

	public Integer getIdIncident() {
		return idIncident;
	}

	/**
	 * The branch runs inside the setter, so simply binding the parameter loads the incident or
	 * resets it to defaults before any action method uses myIncident.
	 */
	public void setIdIncident(Integer idIncident) throws Exception {
		this.idIncident = idIncident;
		if (idIncident != 0) {
			LoadIncident();
		} else {
			SetNewIncidentDefaultValues();
		}
	}

	public void setMyCurrentPriority(Priority myCurrentPriority) {
		this.myCurrentPriority = myCurrentPriority;
	}

	public Priority getMyCurrentPriority() {
		return myCurrentPriority;
	}

	public void ValueChanged(AjaxBehaviorEvent event) throws Exception {
	}

	public String getUserName() {
		return userName;
	}

	public boolean getEditionMode() {
		return editionMode;
	}

	public void setEditionMode(boolean editionMode) {
		this.editionMode = editionMode;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public IncidentJPA getMyIncident() {
		return myIncident;
	}

	public void setMyIncident(IncidentJPA myIncident) {
		this.myIncident = myIncident;
	}

	/**
	 * Builds the list from the enum each time rather than reading the supportLevels field.
	 */
	public SupportLevel[] getSupportLevels() {
		return SupportLevel.values();
	}

	public String getFeedbackMessage() {
		return feedbackMessage;
	}

	public Boolean getUserExists() {
		return userExists;
	}

	/**
	 * Copies the numeric value of the chosen Priority into the entity.
	 */
	public void priorityValueChanged(ValueChangeEvent event) {
		Priority newValue = (Priority) event.getNewValue();
		myIncident.setPriority(newValue.getValue());
	}

	/**
	 * Resolves the remote facade by JNDI name, using the JVM system properties as the naming
	 * environment.
	 */
	public IncidentManagedBean() throws NamingException {
		Properties properties = System.getProperties();
		this.incidentRemote = (IncidentFacadeRemote) new InitialContext(properties)
				.lookup("java:app/IMS.jar/IncidentFacadeBean!ejb.IncidentFacadeRemote");
	}

	public boolean getCloseVisibility() {
		return closeVisibility;
	}

	public void setCloseVisibility(boolean closeVisibility) {
		this.closeVisibility = closeVisibility;
	}

	public boolean getReOpenVisibility() {
		return reOpenVisibility;
	}

	public void setReOpenVisibility(boolean reOpenVisibility) {
		this.reOpenVisibility = reOpenVisibility;
	}

	public boolean getSendToNextLevelVisibility() {
		return sendToNextLevelVisibility;
	}

	public void setSendToNextLevelVisibility(boolean sendToNextLevelVisibility) {
		this.sendToNextLevelVisibility = sendToNextLevelVisibility;
	}

	public boolean getCancelVisibility() {
		return cancelVisibility;
	}

	public void setCancelVisibility(boolean cancelVisibility) {
		this.cancelVisibility = cancelVisibility;
	}

	public boolean getSolveVisibility() {
		return solveVisibility;
	}

	public void setSolveVisibility(boolean solveVisibility) {
		this.solveVisibility = solveVisibility;
	}

	public boolean getSaveVisibility() {
		return saveVisibility;
	}

	public void setSaveVisibility(boolean saveVisibility) {
		this.saveVisibility = saveVisibility;
	}

	public boolean getAskPreviousLevelVisibility() {
		return askPreviousLevelVisibility;
	}

	public void setAskPreviousLevelVisibility(boolean askPreviousLevelVisibility) {
		this.askPreviousLevelVisibility = askPreviousLevelVisibility;
	}

	// ****************FUNCTIONS********************

	private void LoadIncident() throws NamingException {

		// The facade result becomes myIncident, and its stored integer priority is mapped back to
		// the enum for the selector.
		this.myIncident = this.incidentRemote.GetIncidentByIncidentId(idIncident);
		this.myCurrentPriority = enums.Priority.getPriority(myIncident.getPriority());

		setEditionMode();

	}

	/**
	 * A blank incident starts at Level1 with status New and Low priority, so setEditionMode shows
	 * only Save to a Level1 user.
	 */
	private void SetNewIncidentDefaultValues() {

		this.myIncident = new IncidentJPA();
		myIncident.setSupportLevel(SupportLevel.Level1.getValue());
		myIncident.setStatus(Status.New.getValue());
		myCurrentPriority = Priority.Low;
		myIncident.setPriority(Priority.Low.getValue());
		myIncident.setDescription(null);
		this.myIncident.setApplicationService(null);
		this.reason = null;

		this.userName = this.LoggedUser().getName();
		setEditionMode();
	}

	public String createIncident() throws Exception {

		Calendar cal = Calendar.getInstance();

		// The Create record is built before the branch, so it goes into a fresh history list for a
		// new incident or is appended to the existing one otherwise.
		HistoricalDataJPA historic = createHistoricRegister(Actions.Create, SupportLevel.Level1, SupportLevel.Level1);

		if (idIncident == 0) {

			myIncident.setCreationDate(cal.getTime());
			myIncident.setUserJPA(LoggedUser());
			// A new incident is saved as InProgress rather than New, owned by the logged-in user
			// and dated now.
			myIncident.setStatus(Status.InProgress.getValue());
			myIncident.setSupportLevel(SupportLevel.Level1.getValue());
			myIncident.setPriority(myCurrentPriority.getValue());

			List historicList = new ArrayList<HistoricalDataJPA>();
			historicList.add(historic);
			myIncident.sethistoricalData(historicList);
		} else {
			myIncident.getHistoricalData().add(historic);
		}

		// The saved entity replaces the local one so later actions in the same request work on the
		// persisted copy.
		myIncident = this.incidentRemote.SaveIncident(myIncident);

		feedbackMessage = "Incident saved successfully";
		setEditionMode();
		return "";

	}

	public String solveIncident() throws Exception {

		// Records the move from the current level back to Level1, because solving also returns the
		// incident to Level1.
		HistoricalDataJPA historic = createHistoricRegister(Actions.Solve,
				SupportLevel.getSupportLevel(myIncident.getSupportLevel()), SupportLevel.Level1);

		myIncident.setStatus(Status.Solved.getValue());
		myIncident.setSupportLevel(SupportLevel.Level1.getValue());
		myIncident.getHistoricalData().add(historic);

		myIncident = this.incidentRemote.SaveIncident(myIncident);
		setEditionMode();

		this.feedbackMessage = "Incident solved successfully";
		return "";

	}

	public String cancelIncident() throws Exception {

		// Status changes to Canceled, but the support level is left as it is; the history record
		// still names Level1 as the end stage.
		myIncident.setStatus(Status.Canceled.getValue());
		HistoricalDataJPA historic = createHistoricRegister(Actions.Cancel,
				SupportLevel.getSupportLevel(myIncident.getSupportLevel()), SupportLevel.Level1);

		myIncident.getHistoricalData().add(historic);
		myIncident = this.incidentRemote.SaveIncident(myIncident);

		setEditionMode();

		this.feedbackMessage = "Incident canceled successfully";

		return "";

	}

	public String sendToNextLevel() throws Exception {

		SupportLevel nextLevel = null;
		// Level1 moves to Level2, and any other level moves to Level3; the status is set to
		// InProgress again.
		if (myIncident.getSupportLevel() == SupportLevel.Level1.getValue()) {
			nextLevel = SupportLevel.Level2;
		} else // level2
		{
			nextLevel = SupportLevel.Level3;
		}

		HistoricalDataJPA historic = createHistoricRegister(Actions.SendToNextLevel,
				SupportLevel.getSupportLevel(myIncident.getSupportLevel()), nextLevel);

		myIncident.getHistoricalData().add(historic);
		myIncident.setStatus(Status.InProgress.getValue());
		myIncident.setSupportLevel(nextLevel.getValue());
		myIncident = this.incidentRemote.SaveIncident(myIncident);

		setEditionMode();
		this.feedbackMessage = "Incident sent to next Level successfully";

		return "";

	}

	public String askPreviousLevel() throws Exception {

		SupportLevel previousLevel = null;
		// Level2 goes back to Level1, and any other level goes to Level2; the status stays as it
		// was.
		if (myIncident.getSupportLevel() == SupportLevel.Level2.getValue()) {
			previousLevel = SupportLevel.Level1;
		} else // level3
		{
			previousLevel = SupportLevel.Level2;
		}

		HistoricalDataJPA historic = createHistoricRegister(Actions.askPreviousToLevel,
				SupportLevel.getSupportLevel(myIncident.getSupportLevel()), previousLevel);

		myIncident.getHistoricalData().add(historic);
		myIncident.setSupportLevel(previousLevel.getValue());
		myIncident = this.incidentRemote.SaveIncident(myIncident);

		setEditionMode();
		this.feedbackMessage = "Incident sent to previous level successfully";

		return "";
	}

	public String reopenIncident() throws Exception {

		// Reopen and Close record Level1 to Level1 whatever level the incident is at.
		HistoricalDataJPA historic = createHistoricRegister(Actions.ReOpen, SupportLevel.Level1, SupportLevel.Level1);

		myIncident.setStatus(Status.InProgress.getValue());
		myIncident.getHistoricalData().add(historic);

		setEditionMode();
		myIncident = this.incidentRemote.SaveIncident(myIncident);

		this.feedbackMessage = "Incident reopened successfully";
		return "";

	}

	public String closeIncident() throws Exception {

		HistoricalDataJPA historic = createHistoricRegister(Actions.Close, SupportLevel.Level1, SupportLevel.Level1);

		myIncident.setStatus(Status.Closed.getValue());
		myIncident.getHistoricalData().add(historic);
		myIncident = this.incidentRemote.SaveIncident(myIncident);

		setEditionMode();

		this.feedbackMessage = "Incident closed successfully";
		return "";

	}

	/**
	 * Stamps the record with the current time and the logged-in user, and copies the reason field.
	 * Each action builds its record before calling setEditionMode, because that method clears
	 * reason.
	 */
	private HistoricalDataJPA createHistoricRegister(Actions action, SupportLevel stageIni, SupportLevel stageEnd) {

		Calendar cal = Calendar.getInstance();

		HistoricalDataJPA historic = new HistoricalDataJPA();
		historic.setAction(action.getValue());
		historic.setActionDate(cal.getTime());
		historic.setStageIni(stageIni.getValue());
		historic.setStageEnd(stageEnd.getValue());
		historic.setReason(reason);
		historic.setUserJPA(LoggedUser());

		return historic;

	}

	public void setEditionMode() {
		// Clearing here means each reason is written into exactly one history record.
		this.reason = null;

		// Buttons are only enabled when the incident sits at the user's own support level;
		// otherwise the else branch makes everything read-only.
		if (this.myIncident.getSupportLevel() == LoggedUser().getsupportLevel()) {
			switch (Status.getStatus(myIncident.getStatus())) {
			case New:
				saveVisibility = true;
				editionMode = true;
				solveVisibility = false;
				cancelVisibility = false;
				askPreviousLevelVisibility = false;
				sendToNextLevelVisibility = false;
				reOpenVisibility = false;
				closeVisibility = false;
				break;

			// Example: an InProgress incident at Level2 seen by a Level2 user shows send-to-next,
			// ask-previous and solve, but not cancel. At Level1 it shows cancel and send-to-next
			// but not ask-previous, and at Level3 send-to-next is hidden.
			case InProgress:
				sendToNextLevelVisibility = myIncident.getSupportLevel() != SupportLevel.Level3.getValue() ? true
						: false;
				cancelVisibility = myIncident.getSupportLevel() == SupportLevel.Level1.getValue() ? true : false;
				askPreviousLevelVisibility = myIncident.getSupportLevel() != SupportLevel.Level1.getValue() ? true
						: false;
				solveVisibility = true;
				editionMode = true;
				closeVisibility = false;
				reOpenVisibility = false;
				saveVisibility = false;
				break;

			// A solved incident can only be closed or reopened, and remains editable.
			case Solved:
				closeVisibility = true;
				reOpenVisibility = true;
				editionMode = true;
				askPreviousLevelVisibility = false;
				sendToNextLevelVisibility = false;
				cancelVisibility = false;
				solveVisibility = false;
				saveVisibility = false;
				break;

			// Canceled and Closed are final states here: every button is hidden and editing is
			// switched off.
			case Canceled:
				askPreviousLevelVisibility = false;
				reOpenVisibility = false;
				closeVisibility = false;
				sendToNextLevelVisibility = false;
				cancelVisibility = false;
				solveVisibility = false;
				saveVisibility = false;
				editionMode = false;
				break;

			case Closed:

				askPreviousLevelVisibility = false;
				reOpenVisibility = false;
				closeVisibility = false;
				sendToNextLevelVisibility = false;
				cancelVisibility = false;
				solveVisibility = false;
				saveVisibility = false;
				editionMode = false;
				break;
			// A status outside these five cases leaves the flags and editionMode unchanged.
			default:
				break;

			}
		} else {
			askPreviousLevelVisibility = false;
			reOpenVisibility = false;
			closeVisibility = false;
			sendToNextLevelVisibility = false;
			cancelVisibility = false;
			solveVisibility = false;
			saveVisibility = false;
			editionMode = false;

		}
	}

	public UserJPA LoggedUser() {
		// Requires a LoginManagedBean stored under that key in the session; its currentUser field
		// supplies ownership, history authorship and the support level used by setEditionMode.
		LoginManagedBean loginBean = (LoginManagedBean) FacesContext.getCurrentInstance().getExternalContext()
				.getSessionMap().get("LoginManagedBean");

		return loginBean.currentUser;
	}

}
