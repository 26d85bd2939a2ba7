<html><body>
<p>Job <b>${jobname}</b> (${context!}, node ${nodo!"-"}) started ${(start?datetime)!"-"} ended successfully in ${duration!}.</p>
</body></html>
