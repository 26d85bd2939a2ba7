<html><body><img src="cid:logo"/>
<p>YTTimeTrackingJob ended with errors:</p>
<ul><#list errors as error><li>${error}</li></#list></ul>
</body></html>
