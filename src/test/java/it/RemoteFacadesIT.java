/*
 * Calls the deployed user and incident EJB facades as a plain Java client over WildFly remote
 * naming, so entities travel serialized and tests see only what the server returns. lookup runs
 * once before all tests and fills the two static proxies that the helpers and tests share. newUser
 * builds an unsaved Level1 user with a fresh account. save persists an incident with one Create
 * history row, and search reduces results to ids so their order can be compared.
 */
package it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ejb.IncidentFacadeRemote;
import ejb.UserFacadeRemote;
import enums.Actions;
import enums.Priority;
import enums.Status;
import enums.SupportLevel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.stream.Collectors;

import javax.naming.Context;
import javax.naming.InitialContext;

import jpa.HistoricalDataJPA;
import jpa.IncidentJPA;
import jpa.UserJPA;

import org.junit.BeforeClass;
import org.junit.Test;

/** Jobs of the deployed @Remote facades, called as a Java client outside the server. */
public class RemoteFacadesIT {

	static UserFacadeRemote users;
	static IncidentFacadeRemote incidents;

	@BeforeClass
	public static void lookup() throws Exception {
		Properties properties = new Properties();
		// The WildFly naming client reaches the server over remote+http on its HTTP port.
		properties.put(Context.INITIAL_CONTEXT_FACTORY, "org.wildfly.naming.client.WildFlyInitialContextFactory");
		properties.put(Context.PROVIDER_URL, "remote+http://localhost:8080");
		Context context = new InitialContext(properties);
		// The ejb: name has no application part, then gives the module, the bean, and the remote
		// interface after the bang.
		users = (UserFacadeRemote) context.lookup("ejb:/IMS.jar/UserFacadeBean!ejb.UserFacadeRemote");
		incidents = (IncidentFacadeRemote) context.lookup("ejb:/IMS.jar/IncidentFacadeBean!ejb.IncidentFacadeRemote");
	}

	static UserJPA newUser() {
		UserJPA user = new UserJPA();
		// nanoTime makes each account name distinct, so registerUser does not refuse it as an
		// existing account. Surname and email stay null.
		user.setAccountName("user" + System.nanoTime());
		user.setPassword("secret");
		user.setsupportLevel(SupportLevel.Level1.getValue());
		user.setName("Eva");
		return user;
	}

	/**
	 * The date is in milliseconds since the epoch and serves as both creation date and action
	 * date. The Create row starts and ends at the given level, and the incident returned by the
	 * facade supplies the saved id.
	 */
	static IncidentJPA save(UserJPA user, long date, Priority priority, SupportLevel level, Status status) {
		IncidentJPA incident = new IncidentJPA();
		incident.setUserJPA(user);
		incident.setCreationDate(new Date(date));
		incident.setPriority(priority.getValue());
		incident.setSupportLevel(level.getValue());
		incident.setStatus(status.getValue());
		incident.setDescription("remote");
		HistoricalDataJPA row = new HistoricalDataJPA();
		row.setAction(Actions.Create.getValue());
		row.setActionDate(new Date(date));
		row.setStageIni(level.getValue());
		row.setStageEnd(level.getValue());
		row.setUserJPA(user);
		// Copying into an ArrayList gives a growable list, where Arrays.asList alone would be
		// fixed-size.
		incident.sethistoricalData(new ArrayList<>(Arrays.asList(row)));
		return incidents.SaveIncident(incident);
	}

	/**
	 * Ids are kept in the order the facade returned them.
	 */
	static List<Integer> search(IncidentJPA criteria, boolean allin) {
		return incidents.SearchIncidents(criteria, allin).stream().map(IncidentJPA::getIdIncident)
				.collect(Collectors.toList());
	}

	@Test
	public void registerNewAccountOnly() {
		UserJPA user = newUser();
		assertTrue(users.registerUser(user));
		assertFalse(users.registerUser(user));
	}

	@Test
	public void loginChecksAccountAndPassword() {
		assertEquals(SupportLevel.Level2.getValue(), users.login("level2", "level2").getsupportLevel());
		assertNull(users.login("level2", "level1"));
		assertNull(users.login("nobody", "level2"));
	}

	@Test
	public void updatePersonalDataIsStored() {
		UserJPA user = newUser();
		users.registerUser(user);
		user.setName("Eve");
		user.setEmail("eve@localhost");
		user.setsupportLevel(SupportLevel.Level3.getValue());
		assertTrue(users.updatePersonalData(user));
		UserJPA stored = users.login(user.getAccountName(), "secret");
		assertEquals("Eve", stored.getName());
		assertEquals("eve@localhost", stored.getEmail());
		assertEquals(SupportLevel.Level3.getValue(), stored.getsupportLevel());
	}

	@Test
	public void usersAndAccountsAreListed() {
		List<String> accounts = users.getusersAccounts();
		assertTrue(accounts.containsAll(Arrays.asList("level1", "level2", "level3")));
		assertEquals(new HashSet<>(accounts), users.getUsers().stream().map(UserJPA::getAccountName).collect(Collectors.toSet()));
	}

	@Test
	public void saveThenGetByIdThenSaveChange() {
		UserJPA user = users.login("level1", "level1");
		IncidentJPA incident = save(user, 1000, Priority.Medium, SupportLevel.Level1, Status.InProgress);
		IncidentJPA stored = incidents.GetIncidentByIncidentId(incident.getIdIncident());
		assertEquals("remote", stored.getDescription());
		assertEquals("Medium", stored.getPriorityDescription());
		assertEquals("Create", stored.getHistoricalData().get(0).getActionDescription());
		stored.setStatus(Status.Solved.getValue());
		HistoricalDataJPA row = new HistoricalDataJPA();
		row.setAction(Actions.Solve.getValue());
		row.setStageIni(SupportLevel.Level1.getValue());
		row.setStageEnd(SupportLevel.Level1.getValue());
		row.setUserJPA(user);
		stored.getHistoricalData().add(row);
		incidents.SaveIncident(stored);
		stored = incidents.GetIncidentByIncidentId(incident.getIdIncident());
		assertEquals("Solved", stored.getStatusDescription());
		assertEquals(2, stored.getHistoricalData().size());
		assertEquals("Solve", stored.getHistoricalData().get(0).getActionDescription());
	}

	@Test
	public void searchByCriteriaAndAccountInOrder() {
		UserJPA user = newUser();
		users.registerUser(user);
		int low = save(user, 1000, Priority.Low, SupportLevel.Level1, Status.InProgress).getIdIncident();
		int high = save(user, 1000, Priority.High, SupportLevel.Level2, Status.Solved).getIdIncident();
		int later = save(user, 2000, Priority.Medium, SupportLevel.Level3, Status.Canceled).getIdIncident();
		IncidentJPA criteria = new IncidentJPA();
		criteria.setUserJPA(user);
		assertEquals(Arrays.asList(high, low, later), search(criteria, false));
		assertEquals(Arrays.asList(high, low), search(criteria, true));
		criteria.setStatus(Status.Canceled.getValue());
		assertEquals(Arrays.asList(later), search(criteria, false));
		criteria.setStatus(0);
		criteria.setPriority(Priority.Low.getValue());
		assertEquals(Arrays.asList(low), search(criteria, false));
		criteria.setPriority(0);
		criteria.setSupportLevel(SupportLevel.Level2.getValue());
		assertEquals(Arrays.asList(high), search(criteria, false));
		user.setAccountName("");
		assertTrue(search(criteria, false).containsAll(Arrays.asList(high)));
	}
}
