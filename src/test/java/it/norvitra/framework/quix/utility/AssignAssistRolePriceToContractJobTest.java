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
		sql("quixproDataSource", "DELETE FROM am_contractfee WHERE contractId IN (SELECT id FROM am_contract WHERE crmContractId = 'it15-c2')");
		sql("quixproDataSource", "DELETE FROM am_contract WHERE crmContractId = 'it15-c2'");
		for (String table : new String[] { "ua_contracts", "users", "ua_manufacturers", "ua_products", "ua_contractproducts", "ua_contracts_contractproducts" }) {
			sql("crmDataSource", "DELETE FROM " + table + " WHERE id LIKE 'it15-%'");
		}
	}

	@Test
	public void copiesRolePricesOntoAmContracts() throws Exception {
		sql("crmDataSource", "INSERT INTO users (id, user_name) VALUES ('it15-u2', 'it15.manager')");
		sql("crmDataSource", "INSERT INTO ua_contracts (id, name, deleted, assigned_user_id, status, reference_code, start_date, travel_fee_amount, lunch_fee_amount)"
				+ " VALUES ('it15-c2', 'IT15 assistance', 0, 'it15-u2', 'Active', 'IT15-REF', CURDATE(), 40, 12)");
		sql("crmDataSource", "INSERT INTO ua_manufacturers (id, name) VALUES ('it15-m', 'QUIX SRL')");
		sql("crmDataSource", "INSERT INTO ua_products (id, product_code, manufacturer, export_am) VALUES ('it15-p', 'IT15-SENIOR', 'it15-m', 1)");
		sql("crmDataSource", "INSERT INTO ua_contractproducts (id, name, product_id, net_total, deleted) VALUES ('it15-cp', 'Senior', 'it15-p', 520, 0)");
		sql("crmDataSource", "INSERT INTO ua_contracts_contractproducts (id, contract_id, contractproduct_id, deleted) VALUES ('it15-ccp', 'it15-c2', 'it15-cp', 0)");

		launch("assignAssistRolePriceToContractJob");

		List<List<Object>> fees = rows("quixproDataSource", "SELECT c.responsible, c.worktripfee, f.productCode, f.fee FROM am_contract c"
				+ " JOIN am_contractfee f ON f.contractId = c.id WHERE c.crmContractId = 'it15-c2'");
		assertEquals(1, fees.size());
		assertEquals("it15.manager", fees.get(0).get(0));
		assertEquals(0, new BigDecimal("40").compareTo((BigDecimal) fees.get(0).get(1)));
		assertEquals("IT15-SENIOR", fees.get(0).get(2));
		assertEquals(0, new BigDecimal("520").compareTo((BigDecimal) fees.get(0).get(3)));
	}
}
