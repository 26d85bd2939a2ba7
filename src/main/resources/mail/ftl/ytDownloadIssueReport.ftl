<html><body>
<p>Issues read from YouTrack: ${issueTotali}; stored: ${issueInserite}; with errors: ${issueErrore}.</p>
<#if errorList?has_content><p>Issues not stored: ${errorList}</p></#if>
</body></html>
