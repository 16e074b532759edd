/*
 * Holds one delivery as plain fields: client identity and contacts, counts, status, order, note
 * and ERP references, address and coordinates, seller details and an average time. Only
 * getDescricaoStatus does more than get or set: it turns the status code into a label.
 * EntregaTabActivity reads nf and nomeCliente for its title.
 */
package br.com.daldenex.mobilecast.classes;

public class Entrega {
	/**
	 * Every field starts as "" or 0 rather than null, so a getter for a field that was never set
	 * returns a usable value, unless a setter stored null.
	 */
	int entrega_id=0;
	int id=0;
	int romaneio_id=0;
	/**
	 * The client identity and contact fields are free text. Nothing here checks the CNPJ, phone or
	 * e-mail formats.
	 */
	String codigoCliente="";
	String nomeCliente="";
	String razaoCliente="";
	String cnpjCliente="";
	String email1Cliente="";
	String email2Cliente="";
	String email3Cliente="";
	String tel1Cliente="";
	String tel2Cliente="";
	String celCliente="";
	/**
	 * These counts are stored as given, not derived from any EntregaItem rows.
	 */
	int qtdVolumes=0;
	int qtdItens=0;
	/**
	 * Read by getDescricaoStatus. It is a string because the codes mix digits and letters such as
	 * "D" and "A".
	 */
	String status="";
	/**
	 * The sequence number is stored as given; nothing here keeps it unique.
	 */
	int ordem=0;
	String prenota="";
	String nf="";
	/**
	 * Money and weight are doubles, so sums of them can carry binary rounding, e.g. 0.1 + 0.2
	 * gives 0.30000000000000004.
	 */
	double valor=0;
	String formaPagamento="";
	String chaveNFe="";
	/**
	 * The date is kept as the text it arrives in; nothing here parses or checks it.
	 */
	String dataEmissaoNF="";
	double peso=0;
	String observacao="";
	double valorICMSST=0;
	/**
	 * The ERP references are text, so leading zeros in codes survive.
	 */
	String codigoERPFilialFatura="";
	String cargaERP="";
	String romaneioERP="";
	String numeroPedidoERP="";
	String tipo="";
	String snEnderecoEntregaDif="";
	String endereco="";
	String bairro="";
	String cidade="";
	String cep="";
	String uf="";
	/**
	 * The street number is text, so values such as "12A" fit.
	 */
	String numEndereco="";
	/**
	 * The coordinates default to 0, and (0, 0) is itself a valid point, so a zero pair does not
	 * prove a position was set.
	 */
	double latitude=0;
	double longitude=0;
	/**
	 * The seller, supervisor and manager details are all free text.
	 */
	String nomeVendedor="";
	String codigoVendedor="";
	String telVendedor="";
	String supervisor="";
	String gerente="";
	String emailVendedor="";
	String motivoDevolucaoReentrega="";
	/**
	 * An integer stored as given; this class fixes no unit for it.
	 */
	int tempoMedioEntrega=0;
	
	public int getEntrega_id() {
		return entrega_id;
	}
	public void setEntrega_id(int entrega_id) {
		this.entrega_id = entrega_id;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setRomaneio_id(int romaneio_id) {
		this.romaneio_id = romaneio_id;
	}
	public String getCodigoCliente() {
		return codigoCliente;
	}
	public void setCodigoCliente(String codigoCliente) {
		this.codigoCliente = codigoCliente;
	}
	public String getNomeCliente() {
		return nomeCliente;
	}
	public void setNomeCliente(String nomeCliente) {
		this.nomeCliente = nomeCliente;
	}
	public String getRazaoCliente() {
		return razaoCliente;
	}
	public void setRazaoCliente(String razaoCliente) {
		this.razaoCliente = razaoCliente;
	}
	public String getCnpjCliente() {
		return cnpjCliente;
	}
	public void setCnpjCliente(String cnpjCliente) {
		this.cnpjCliente = cnpjCliente;
	}
	public String getEmail1Cliente() {
		return email1Cliente;
	}
	public void setEmail1Cliente(String email1Cliente) {
		this.email1Cliente = email1Cliente;
	}
	public String getEmail2Cliente() {
		return email2Cliente;
	}
	public void setEmail2Cliente(String email2Cliente) {
		this.email2Cliente = email2Cliente;
	}
	public String getEmail3Cliente() {
		return email3Cliente;
	}
	public void setEmail3Cliente(String email3Cliente) {
		this.email3Cliente = email3Cliente;
	}
	public String getTel1Cliente() {
		return tel1Cliente;
	}
	public void setTel1Cliente(String tel1Cliente) {
		this.tel1Cliente = tel1Cliente;
	}
	public String getTel2Cliente() {
		return tel2Cliente;
	}
	public void setTel2Cliente(String tel2Cliente) {
		this.tel2Cliente = tel2Cliente;
	}
	public String getCelCliente() {
		return celCliente;
	}
	public void setCelCliente(String celCliente) {
		this.celCliente = celCliente;
	}
	public int getQtdVolumes() {
		return qtdVolumes;
	}
	public void setQtdVolumes(int qtdVolumes) {
		this.qtdVolumes = qtdVolumes;
	}
	public int getQtdItens() {
		return qtdItens;
	}
	public void setQtdItens(int qtdItens) {
		this.qtdItens = qtdItens;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public int getOrdem() {
		return ordem;
	}
	public void setOrdem(int ordem) {
		this.ordem = ordem;
	}
	public String getPrenota() {
		return prenota;
	}
	public void setPrenota(String prenota) {
		this.prenota = prenota;
	}
	public String getNf() {
		return nf;
	}
	public void setNf(String nf) {
		this.nf = nf;
	}
	public double getValor() {
		return valor;
	}
	public void setValor(double valor) {
		this.valor = valor;
	}
	public String getFormaPagamento() {
		return formaPagamento;
	}
	public void setFormaPagamento(String formaPagamento) {
		this.formaPagamento = formaPagamento;
	}
	public void setChaveNFe(String chaveNFe) {
		this.chaveNFe = chaveNFe;
	}
	public void setDataEmissaoNF(String dataEmissaoNF) {
		this.dataEmissaoNF = dataEmissaoNF;
	}
	public void setPeso(double peso) {
		this.peso = peso;
	}
	public String getObservacao() {
		return observacao;
	}
	public void setObservacao(String observacao) {
		this.observacao = observacao;
	}
	public void setValorICMSST(double valorICMSST) {
		this.valorICMSST = valorICMSST;
	}
	public String getCodigoERPFilialFatura() {
		return codigoERPFilialFatura;
	}
	public void setCodigoERPFilialFatura(String codigoERPFilialFatura) {
		this.codigoERPFilialFatura = codigoERPFilialFatura;
	}
	public String getCargaERP() {
		return cargaERP;
	}
	public void setCargaERP(String cargaERP) {
		this.cargaERP = cargaERP;
	}
	public String getRomaneioERP() {
		return romaneioERP;
	}
	public void setRomaneioERP(String romaneioERP) {
		this.romaneioERP = romaneioERP;
	}
	public String getNumeroPedidoERP() {
		return numeroPedidoERP;
	}
	public void setNumeroPedidoERP(String numeroPedidoERP) {
		this.numeroPedidoERP = numeroPedidoERP;
	}
	public String getTipo() {
		return tipo;
	}
	public void setTipo(String tipo) {
		this.tipo = tipo;
	}
	public void setSnEnderecoEntregaDif(String snEnderecoEntregaDif) {
		this.snEnderecoEntregaDif = snEnderecoEntregaDif;
	}
	public String getEndereco() {
		return endereco;
	}
	public void setEndereco(String endereco) {
		this.endereco = endereco;
	}
	public String getBairro() {
		return bairro;
	}
	public void setBairro(String bairro) {
		this.bairro = bairro;
	}
	public String getCidade() {
		return cidade;
	}
	public void setCidade(String cidade) {
		this.cidade = cidade;
	}
	public void setCep(String cep) {
		this.cep = cep;
	}
	public String getUf() {
		return uf;
	}
	public void setUf(String uf) {
		this.uf = uf;
	}
	public String getNumEndereco() {
		return numEndereco;
	}
	public void setNumEndereco(String numEndereco) {
		this.numEndereco = numEndereco;
	}
	public double getLatitude() {
		return latitude;
	}
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	public double getLongitude() {
		return longitude;
	}
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	public String getNomeVendedor() {
		return nomeVendedor;
	}
	public void setNomeVendedor(String nomeVendedor) {
		this.nomeVendedor = nomeVendedor;
	}
	public String getCodigoVendedor() {
		return codigoVendedor;
	}
	public void setCodigoVendedor(String codigoVendedor) {
		this.codigoVendedor = codigoVendedor;
	}
	public String getTelVendedor() {
		return telVendedor;
	}
	public void setTelVendedor(String telVendedor) {
		this.telVendedor = telVendedor;
	}
	public void setSupervisor(String supervisor) {
		this.supervisor = supervisor;
	}
	public void setGerente(String gerente) {
		this.gerente = gerente;
	}
	public String getEmailVendedor() {
		return emailVendedor;
	}
	public void setEmailVendedor(String emailVendedor) {
		this.emailVendedor = emailVendedor;
	}
	public void setMotivoDevolucaoReentrega(String motivoDevolucaoReentrega) {
		this.motivoDevolucaoReentrega = motivoDevolucaoReentrega;
	}
	public int getTempoMedioEntrega() {
		return tempoMedioEntrega;
	}
	public void setTempoMedioEntrega(int tempoMedioEntrega) {
		this.tempoMedioEntrega = tempoMedioEntrega;
	}
	
	/**
	 * Label of the stored status code; an unknown code comes back unchanged.
	 */
	public String getDescricaoStatus() {
		// Each comparison ignores case, so "d" also gives "Devolvida Parcial", and the tests run
		// in the order written. For example, "7" fails the "2" and "6" tests and returns "Entrega
		// Realizada", while "5" matches nothing and returns "5". If setStatus stored null, the
		// first equalsIgnoreCase call throws NullPointerException.
		return status.equalsIgnoreCase("2") ? "Chegada no Cliente" :
			status.equalsIgnoreCase("6") ? "Entrega Iniciada" :
			status.equalsIgnoreCase("7") ? "Entrega Realizada" :
			status.equalsIgnoreCase("8") ? "Devolvida" :
			status.equalsIgnoreCase("D") ? "Devolvida Parcial" :
			status.equalsIgnoreCase("10") ? "Adiada" :
			status.equalsIgnoreCase("4") ? "Incompleta" :
			status.equalsIgnoreCase("A") ? "Pendente" : status;
	}
}
