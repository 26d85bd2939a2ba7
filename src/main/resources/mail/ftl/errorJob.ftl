<html><body><img src="cid:logo"/>
<p>Job <b>${jobname}</b> started ${start?datetime} stopped with an error.</p>
<p>${exception}</p>
</body></html>
