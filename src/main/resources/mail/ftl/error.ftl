<html><body>
<p>Job <b>${jobname}</b> started ${(start?datetime)!"-"} ended with an error.</p>
<pre>${exception!}</pre>
</body></html>
