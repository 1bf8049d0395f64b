package it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.htmlunit.WebClient;
import org.htmlunit.html.HtmlInput;
import org.htmlunit.html.HtmlPage;
import org.htmlunit.html.HtmlSelect;
import org.htmlunit.html.HtmlTable;
import org.junit.Test;

/** Jobs of the deployed pages, through a browser. */
public class IncidentPagesIT {

	static final String BASE = "http://localhost:8080/IMS/";

	static HtmlPage login(WebClient web, String account, String password) throws Exception {
		HtmlPage page = web.getPage(BASE);
		((HtmlInput) page.getElementById("login:account")).setValue(account);
		((HtmlInput) page.getElementById("login:password")).setValue(password);
		return page.getHtmlElementById("login:enter").click();
	}

	static WebClient browser(boolean javaScript) {
		WebClient web = new WebClient();
		web.getOptions().setJavaScriptEnabled(javaScript);
		return web;
	}

	static String text(HtmlPage page, String id) {
		return page.getHtmlElementById("incident:" + id).asNormalizedText();
	}

	static String historyCell(HtmlPage page, int row, int column) {
		return ((HtmlTable) page.getElementById("incident:history")).getCellAt(row, column).asNormalizedText();
	}

	/** Creates an incident as level1 and returns its saved page. */
	static HtmlPage create(WebClient web, String description) throws Exception {
		HtmlPage page = login(web, "level1", "level1");
		((HtmlInput) page.getElementById("incident:service")).setValue("Mail");
		page.getHtmlElementById("incident:description").setTextContent(description);
		return page.getHtmlElementById("incident:save").click();
	}

	static HtmlPage act(HtmlPage page, String button, String reason) throws Exception {
		((HtmlInput) page.getElementById("incident:reason")).setValue(reason);
		return page.getHtmlElementById("incident:" + button).click();
	}

	static HtmlPage open(WebClient web, String account, String id) throws Exception {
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
			assertEquals("Create", historyCell(page, 1, 0));
		}
	}

	@Test
	public void openShowsIncidentAndHistory() throws Exception {
		try (WebClient web = browser(false)) {
			String id = text(create(web, "Disk full"), "id");
			HtmlPage page = open(web, "level1", id);
			assertEquals(id, text(page, "id"));
			assertEquals("Disk full", page.getHtmlElementById("incident:description").asNormalizedText());
			assertEquals("Mail", ((HtmlInput) page.getElementById("incident:service")).getValue());
			assertEquals("Low", text(page, "priorityDescription"));
			assertEquals("false", text(page, "alert"));
			assertEquals("Level1", historyCell(page, 1, 2));
			assertTrue(page.getElementById("incident:next") != null);
			assertNull(page.getElementById("incident:save"));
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
}
