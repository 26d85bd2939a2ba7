<html><body>
<p>Job <b>${jobname}</b> (${context!}, node ${nodo!"-"}) started <#if !start??>-<#elseif start?is_number>${start?number_to_datetime}<#else>${start?datetime}</#if> ended successfully in ${duration!}.</p>
</body></html>
