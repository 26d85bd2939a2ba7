<html><body>
<p>Job <b>${jobname}</b> started <#if !start??>-<#elseif start?is_number>${start?number_to_datetime}<#else>${start?datetime}</#if> ended with an error.</p>
<pre>${exception!}</pre>
</body></html>
