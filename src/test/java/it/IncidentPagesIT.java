/*
 * Drives the deployed incident pages with HtmlUnit as the seeded accounts level1 to level3, whose
 * passwords equal their account names. The helpers build on each other: login fills the form, and
 * create logs in as level1 and saves a Mail incident. act fills the reason and clicks an action
 * button, and open logs in and then loads an incident by id in the same WebClient, so its cookies
 * carry the session. Assertions read elements by JSF ids under the incident: prefix. They also
 * read history rows without the date, and the submit buttons that show which actions a level and
 * status allow.
 */
package it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.htmlunit.WebClient;
import org.htmlunit.html.HtmlInput;
import org.htmlunit.html.HtmlPage;
import org.htmlunit.html.HtmlSelect;
import org.htmlunit.html.HtmlTable;
import org.junit.Test;

import java.util.stream.Collectors;

/** Jobs of the deployed pages, through a browser. */
public class IncidentPagesIT {

	/**
	 * Context root of the deployed application; every page address is built on it.
	 */
	static final String BASE = "http://localhost:8080/IMS/";

	/**
	 * Returns whatever page the click produces: the login page again when the check fails, or the
	 * redirected incident page when it succeeds.
	 */
	static HtmlPage login(WebClient web, String account, String password) throws Exception {
		HtmlPage page = web.getPage(BASE);
		((HtmlInput) page.getElementById("login:account")).setValue(account);
		((HtmlInput) page.getElementById("login:password")).setValue(password);
		return page.getHtmlElementById("login:enter").click();
	}

	/**
	 * JavaScript stays off except in the priority test, which needs the page's Ajax update of the
	 * priority description.
	 */
	static WebClient browser(boolean javaScript) {
		WebClient web = new WebClient();
		web.getOptions().setJavaScriptEnabled(javaScript);
		return web;
	}

	static String text(HtmlPage page, String id) {
		return page.getHtmlElementById("incident:" + id).asNormalizedText();
	}

	/** History row n (from the end when negative), with the action date left out. */
	static String row(HtmlPage page, int n) {
		HtmlTable table = (HtmlTable) page.getElementById("incident:history");
		// Row 0 is the header, so one history entry gives a count of 2 and n = -1 picks row 1. The
		// regex removes the first tab and the cell after it, turning Create, date, Level1, Level1,
		// reason, level1 into the same row without the date.
		return table.getRow(n < 0 ? table.getRowCount() + n : n).asNormalizedText().replaceFirst("\t[^\t]*", "");
	}

	/** The ids of the buttons the page shows. */
	static String buttons(HtmlPage page) {
		// Ids come in page order with the prefix stripped, for example "next previous solve". An
		// empty string means the page offers no action buttons.
		return page.getByXPath("//input[@type='submit']").stream().map(b -> ((HtmlInput) b).getId())
				.collect(Collectors.joining(" ")).replace("incident:", "");
	}

	/** Creates an incident as level1 and returns its saved page. */
	static HtmlPage create(WebClient web, String description) throws Exception {
		// Logging in lands on a new incident page, so the form can be filled right away.
		HtmlPage page = login(web, "level1", "level1");
		((HtmlInput) page.getElementById("incident:service")).setValue("Mail");
		// The description is set as element text rather than as an input value.
		page.getHtmlElementById("incident:description").setTextContent(description);
		return page.getHtmlElementById("incident:save").click();
	}

	static HtmlPage act(HtmlPage page, String button, String reason) throws Exception {
		((HtmlInput) page.getElementById("incident:reason")).setValue(reason);
		return page.getHtmlElementById("incident:" + button).click();
	}

	static HtmlPage open(WebClient web, String account, String id) throws Exception {
		// The password is the account name again, and the later GET runs in the session that this
		// login set up.
		login(web, account, account);
		return web.getPage(BASE + "incident.xhtml?idIncident=" + id);
	}

	@Test
	public void loginRightOpensNewIncidentAndWrongStays() throws Exception {
		try (WebClient web = browser(false)) {
			HtmlPage wrong = login(web, "level1", "bad");
			assertTrue(wrong.asNormalizedText().contains("Wrong account or password"));
			assertTrue(wrong.getElementById("login:enter") != null);
			HtmlPage unknown = login(web, "nobody", "level1");
			assertTrue(unknown.asNormalizedText().contains("Wrong account or password"));
			HtmlPage right = login(web, "level1", "level1");
			assertTrue(right.getUrl().toString().contains("incident.xhtml?idIncident=0"));
			assertEquals("Ana", text(right, "user"));
			assertTrue(right.getElementById("incident:save") != null);
		}
	}

	@Test
	public void createSavesInProgressAtLevel1WithCreateRow() throws Exception {
		try (WebClient web = browser(false)) {
			HtmlPage page = create(web, "Printer down");
			assertEquals("Incident saved successfully", text(page, "feedback"));
			assertEquals("InProgress", text(page, "status"));
			assertEquals("Level1", text(page, "level"));
			assertEquals("level1", text(page, "creator"));
			assertEquals(2, ((HtmlTable) page.getElementById("incident:history")).getRowCount());
			assertEquals("Create\tLevel1\tLevel1\t\tlevel1", row(page, -1));
		}
	}

	@Test
	public void openShowsIncidentAndHistoryNewestFirst() throws Exception {
		try (WebClient web = browser(false)) {
			String id = text(act(create(web, "Disk full"), "next", "disk"), "id");
			HtmlPage page = open(web, "level2", id);
			assertEquals(id, text(page, "id"));
			assertEquals("Disk full", page.getHtmlElementById("incident:description").asNormalizedText());
			assertEquals("Mail", ((HtmlInput) page.getElementById("incident:service")).getValue());
			assertEquals("Low", text(page, "priorityDescription"));
			assertEquals("false", text(page, "alert"));
			assertEquals("SendToNextLevel\tLevel1\tLevel2\tdisk\tlevel1", row(page, 1));
			assertEquals("Create\tLevel1\tLevel1\t\tlevel1", row(page, -1));
			assertEquals("next previous solve", buttons(page));
		}
	}

	@Test
	public void priorityChangeIsShownAndSaved() throws Exception {
		try (WebClient web = browser(true)) {
			HtmlPage page = login(web, "level1", "level1");
			((HtmlSelect) page.getElementById("incident:priority")).setSelectedAttribute("High", true);
			web.waitForBackgroundJavaScript(5000);
			assertEquals("High", text(page, "priorityDescription"));
			page = page.getHtmlElementById("incident:save").click();
			assertEquals("High", text(open(web, "level1", text(page, "id")), "priorityDescription"));
		}
	}

	@Test
	public void sendToNextLevelLeavesLevel1WithoutActions() throws Exception {
		try (WebClient web = browser(false)) {
			HtmlPage page = act(create(web, "VPN down"), "next", "network");
			assertEquals("Incident sent to next Level successfully", text(page, "feedback"));
			assertEquals("Level2", text(page, "level"));
			assertEquals("SendToNextLevel\tLevel1\tLevel2\tnetwork\tlevel1", row(page, -1));
			assertEquals("", buttons(page));
			page = act(open(web, "level2", text(page, "id")), "next", "hardware");
			assertEquals("Level3", text(page, "level"));
			assertEquals("InProgress", text(page, "status"));
		}
	}

	@Test
	public void askPreviousLevelFromLevel3() throws Exception {
		try (WebClient web = browser(false)) {
			String id = text(act(create(web, "Slow"), "next", ""), "id");
			act(open(web, "level2", id), "next", "");
			HtmlPage page = open(web, "level3", id);
			assertEquals("previous solve", buttons(page));
			page = act(page, "previous", "needs data");
			assertEquals("Level2", text(page, "level"));
			assertEquals("askPreviousToLevel\tLevel3\tLevel2\tneeds data\tlevel3", row(page, -1));
		}
	}

	@Test
	public void solveThenReopen() throws Exception {
		try (WebClient web = browser(false)) {
			HtmlPage page = act(create(web, "Crash"), "solve", "patched");
			assertEquals("Solved", text(page, "status"));
			assertEquals("Solve\tLevel1\tLevel1\tpatched\tlevel1", row(page, -1));
			assertEquals("reopen close", buttons(page));
			page = act(page, "reopen", "again");
			assertEquals("Incident reopened successfully", text(page, "feedback"));
			assertEquals("InProgress", text(page, "status"));
			assertEquals("ReOpen\tLevel1\tLevel1\tagain\tlevel1", row(page, -1));
		}
	}

	@Test
	public void solveThenClose() throws Exception {
		// The final check reopens the incident fresh, to show that a closed incident offers no
		// action for level1.
		try (WebClient web = browser(false)) {
			HtmlPage page = act(act(create(web, "Typo"), "solve", ""), "close", "done");
			assertEquals("Closed", text(page, "status"));
			assertEquals("Close\tLevel1\tLevel1\tdone\tlevel1", row(page, -1));
			assertEquals("", buttons(open(web, "level1", text(page, "id"))));
		}
	}

	@Test
	public void cancelRecordsCancel() throws Exception {
		try (WebClient web = browser(false)) {
			HtmlPage page = act(create(web, "Duplicate"), "cancel", "twice");
			assertEquals("Canceled", text(page, "status"));
			assertEquals("Cancel\tLevel1\tLevel1\ttwice\tlevel1", row(page, -1));
			assertEquals("", buttons(page));
		}
	}
}
