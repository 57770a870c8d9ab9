// Stands in for the word-processor add-in's host: the part its task pane pages share. The module's
// page is loaded into the frame "pane" with this page's query string (domain, and user for the
// sign-in stand-in), and what it hands back is shown in elements "out_<hidden input id>".

var domain = new URLSearchParams(location.search).get("domain");

/**
 * Loads the module page into the pane. install(win), if given, puts the host's objects into the
 * pane's window as soon as its document exists, before the module starts.
 */
function openPane(page, install)
{
	var pane = document.getElementById("pane");
	pane.src = "../" + page + location.search;
	(function wait()
	{
		if (!install)
			return;
		if (pane.contentWindow.location.pathname.indexOf(page) < 0)
			return setTimeout(wait, 0);
		install(pane.contentWindow);
	})();
	return pane;
}

/** Shows the value of each of the pane's hidden inputs named. */
function show(win)
{
	for (var i = 1; i < arguments.length; i++)
		document.getElementById("out_" + arguments[i]).textContent = win.document.getElementById(arguments[i]).value;
}

function status(text)
{
	document.getElementById("status").textContent = text;
}
