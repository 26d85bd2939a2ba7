<html><body><img src="cid:logo"/>
<p>YTTimeTrackingJob: the time tracking of YouTrack matches the activities.</p>
</body></html>
