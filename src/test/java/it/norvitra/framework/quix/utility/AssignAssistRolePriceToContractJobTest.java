/*
 * Seeds CRM rows for one active contract with one product, launches
 * assignAssistRolePriceToContractJob and checks the AM contract and fee it produces; the test rows
 * are removed before and after the test.
 */
package it.norvitra.framework.quix.utility;

import static org.junit.Assert.assertEquals;

import java.math.BigDecimal;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The day price of a CRM contract's assistance role becomes a fee of the AM contract. */
public class AssignAssistRolePriceToContractJobTest extends QuixJobTestCase {

	/** The test's CRM and AM rows go, so that no later run meets them. */
	@Before
	@After
	public void removeTestRows() {
		// Fees are removed first, since they are found through the contracts the next statement
		// deletes.
		sql("quixproDataSource", "DELETE FROM am_contractfee WHERE contractId IN (SELECT id FROM am_contract WHERE crmContractId = 'util-c2')");
		sql("quixproDataSource", "DELETE FROM am_contract WHERE crmContractId = 'util-c2'");
		for (String table : new String[] { "ua_contracts", "users", "ua_manufacturers", "ua_products", "ua_contractproducts", "ua_contracts_contractproducts" }) {
			sql("crmDataSource", "DELETE FROM " + table + " WHERE id LIKE 'util-%'");
		}
	}

	@Test
	public void copiesRolePricesOntoAmContracts() throws Exception {
		// The user_name of the assigned user is expected back as the AM contract's responsible.
		sql("crmDataSource", "INSERT INTO users (id, user_name) VALUES ('util-u2', 'util.manager')");
		// travel_fee_amount 40 is expected back as worktripfee; lunch_fee_amount is not checked.
		sql("crmDataSource", "INSERT INTO ua_contracts (id, name, deleted, assigned_user_id, status, reference_code, start_date, travel_fee_amount, lunch_fee_amount)"
				+ " VALUES ('util-c2', 'UTIL assistance', 0, 'util-u2', 'Active', 'UTIL-REF', CURDATE(), 40, 12)");
		sql("crmDataSource", "INSERT INTO ua_manufacturers (id, name) VALUES ('util-m', 'QUIX SRL')");
		// The product code is expected as productCode of the fee, and the contract product's
		// net_total 520 as its fee.
		sql("crmDataSource", "INSERT INTO ua_products (id, product_code, manufacturer, export_am) VALUES ('util-p', 'UTIL-SENIOR', 'util-m', 1)");
		sql("crmDataSource", "INSERT INTO ua_contractproducts (id, name, product_id, net_total, deleted) VALUES ('util-cp', 'Senior', 'util-p', 520, 0)");
		sql("crmDataSource", "INSERT INTO ua_contracts_contractproducts (id, contract_id, contractproduct_id, deleted) VALUES ('util-ccp', 'util-c2', 'util-cp', 0)");

		launch("assignAssistRolePriceToContractJob");

		List<List<Object>> fees = rows("quixproDataSource", "SELECT c.responsible, c.worktripfee, f.productCode, f.fee FROM am_contract c"
				+ " JOIN am_contractfee f ON f.contractId = c.id WHERE c.crmContractId = 'util-c2'");
		assertEquals(1, fees.size());
		assertEquals("util.manager", fees.get(0).get(0));
		// compareTo ignores scale, so 40 and 40.00 are equal where BigDecimal.equals would not be.
		assertEquals(0, new BigDecimal("40").compareTo((BigDecimal) fees.get(0).get(1)));
		assertEquals("UTIL-SENIOR", fees.get(0).get(2));
		assertEquals(0, new BigDecimal("520").compareTo((BigDecimal) fees.get(0).get(3)));
	}
}
