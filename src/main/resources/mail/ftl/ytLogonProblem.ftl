<html><body><img src="cid:logo"/>
<p>${message}</p>
</body></html>
