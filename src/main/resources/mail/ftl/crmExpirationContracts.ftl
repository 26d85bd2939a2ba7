<html><body><img src="cid:logo"/>
<p>The contract <b>${contract.name!}</b> (${contract.reference_code!}) expires<#if contract.end_date??> on ${contract.end_date?date}</#if>.</p>
</body></html>
