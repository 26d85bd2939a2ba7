<html><body>
<p>These job runs were left unfinished and have been cleaned up:</p>
<ul>
<#list jobRunningToNotifyList as jr>
<li>${jr.name} #${jr.counter?c} (${jr.context!}, node ${jr.nodeName!"-"}): ${jr.state!} since ${(jr.creationDate?datetime)!"-"}</li>
</#list>
</ul>
</body></html>
