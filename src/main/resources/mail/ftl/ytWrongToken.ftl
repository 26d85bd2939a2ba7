<html><body><img src="cid:logo"/>
<p>These activities name a YouTrack issue that does not exist:</p>
<ul><#list message as token><li>${token}</li></#list></ul>
</body></html>
