/*
 * Checks that LicenseFilter, set up from a MockFilterConfig that points into a fresh temporary
 * directory, redirects a guarded request to the context's licenseError.jsp and stops it there
 * whenever the license manager rejects the license. The license file goes through three states:
 * missing, then each of two written contents. Before each check the test resets the manager that
 * LicenseFactory hands out and confirms that getLicense throws LicenseException. Last, a request
 * for the error page itself must reach the filter chain.
 */
package it.norvitra.lib.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockFilterConfig;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

public class LicenseFilterTest {

	@Test
	public void withoutAValidLicenseEveryGuardedPageGoesToLicenseError() throws Exception {
		// Nothing ever writes public.key into this directory, so the key file the filter is given
		// is missing in every pass.
		File dir = Files.createTempDirectory("license").toFile();
		MockFilterConfig config = new MockFilterConfig();
		config.addInitParameter("publicKeyFile", new File(dir, "public.key").getPath());
		config.addInitParameter("licenseFile", new File(dir, "framework.lic").getPath());
		config.addInitParameter("applicationPrefix", "FRMK");
		LicenseFilter filter = new LicenseFilter();
		filter.init(config);

		LicenseManager manager = LicenseFactory.getLicenseManager();
		// A null entry writes no file, so the first pass runs with no framework.lic at all. Each
		// later entry overwrites the same file.
		for (String content : new String[] { null, "2#3#-192837465#*$31/12/2099$x$1", "2#3#-192837465#*$31/12/2099$x$1\nc2lnbmF0dXJl" }) {
			if (content != null) {
				try (FileOutputStream out = new FileOutputStream(new File(dir, "framework.lic"))) {
					out.write(content.getBytes(StandardCharsets.UTF_8));
				}
			}
			// The manager is reset so each pass is judged on the file as it stands now.
			manager.reset();
			try {
				manager.getLicense();
				fail("license accepted: " + content);
			} catch (LicenseException expected) {
			}

			MockHttpServletRequest request = new MockHttpServletRequest("GET", "/framework/frmk/home.action");
			request.setContextPath("/framework");
			request.setServletPath("/frmk/home.action");
			MockHttpServletResponse response = new MockHttpServletResponse();
			MockFilterChain chain = new MockFilterChain();
			filter.doFilter(request, response, chain);
			// The expected target is the context path "/framework" plus "/licenseError.jsp", not
			// the guarded URI.
			assertEquals("/framework/licenseError.jsp", response.getRedirectedUrl());
			// MockFilterChain records a request only when it is invoked, so null means the filter
			// did not pass the request on.
			assertNull(chain.getRequest());
		}

		// the error page itself is let through
		MockHttpServletRequest request = new MockHttpServletRequest("GET", "/framework/licenseError.jsp");
		request.setContextPath("/framework");
		request.setServletPath("/licenseError.jsp");
		MockFilterChain chain = new MockFilterChain();
		filter.doFilter(request, new MockHttpServletResponse(), chain);
		// A recorded request shows the chain ran for the error page, even with no valid license.
		assertNotNull(chain.getRequest());
	}
}
