-- Stand-in for the company's server data (see ServidorEmpresa.java).
-- The tab_* tables hold what the app imports, under the names and columns that
-- DaldenexTMSDBAdapter.insereDadosDoBancoSincronismo selects; each device's rows are keyed by its
-- device key (imei), the loads' rows by their load. The last tables record what the app sends.

create table tab_rastreador (imei text primary key, t03_senha text, t03_descricao text, sn_ver_batidas text,
  t03_email text, codigo_erp text, sn_trava_batidas_intra_mc text, sn_trava_batidas_inter_mc text,
  sn_trava_hr_extra_mc text, sn_trava_hr_extra_exced_mc text, qtd_min_min_intra_mc integer,
  qtd_min_min_inter_mc integer, tempo_envio_pos_gps_mc integer, sn_exibir_itens_pedidos_mc text,
  sn_permite_navigator_mc text, sn_exibir_horarios_plan_mc text, sn_trava_indic_entrega_local_cliente_mc text,
  t03_versao_mais_atual text, sn_batidas_motorista_senha_mc text, sn_senha_batida_motorista_codigo_erp_mc text,
  sn_evento_individual_nota_mc text, email_notificacao text, senha_email_notificacao text, email_smtp text,
  email_assunto text, email_corpo text, sms_mensagem text);

create table tab_romaneio (t10_id integer primary key, imei text, senha_liberacao text, status text, t03_id integer,
  t03_empresa_id integer, t06_id integer, t06_descricao text, motorista_id integer, nome_motorista text,
  t10_data_saida text, t10_kmTotal integer, t10_tempoTotal integer, t10_diarias_simples integer,
  t10_diarias_completas integer, t10_valor_adiantado_motorista float, t10_data_prevista_termino text,
  t43_fantasia text, t43_cidade text, t43_uf text, t43_latitude float, t43_longitude float, t43_tel_financeiro text,
  nome_ajudante1 text, nome_ajudante2 text, destino text, carga_formada_erp text, num_entregas integer,
  num_pedidos integer, valor_total float, peso_total float, km_final text, fechamento text);

create table tab_romaneio_entregas (t12_romaneio_id integer, t32_id integer primary key, t44_codigo_erp text,
  t16_fantasia text, t16_razSocial text, t16_cnpjCliente text, t16_email1 text, t16_email2 text, t16_email3 text,
  t16_telefone_fixo1 text, t16_telefone_fixo2 text, t16_celular text, qtd_volumes integer, qtd_itens integer,
  status text, t12_ordemEntrega integer, t32_num_ped_conf text, t32_nf text, t32_valor float, t32_formaPgto text,
  t32_chave_nfe text, t32_dt_list_nf text, t32_peso float, t32_observacao text, t32_valor_icms_st float,
  t43_codigo_filial_erp text, t32_carga_erp text, t32_romaneio_erp text, t32_seq_pedido_erp text, t32_tipo text,
  t32_sn_end_entrega_dif text, t32_endereco text, t32_bairro text, t32_cidade text, t32_cep text, t32_uf text,
  t32_numero_endereco text, t32_latitude float, t32_longitude float, t22_nome text, t22_codigo_erp text,
  t22_telefone text, t22_supervisor text, t22_gerente text, t22_email text, tempo_medio_entrega integer);

create table tab_romaneio_entrega_volumes (t12_romaneio_id integer, t67_entrega_id integer, t67_volume text,
  t67_tipo_volume text, t67_num_pallet text);

create table tab_romaneio_entrega_itens (t12_romaneio_id integer, t33_entrega_id integer, t33_codigo_produto_erp text,
  t33_descricao text, t33_qtd float, t33_preco float, t33_valor_icms_st float, t33_subtotal float, t33_unidade text);

create table tab_romaneio_entrega_titulos (t12_romaneio_id integer, t34_entrega_id integer, t34_valor float,
  t34_titulo_erp_id text, t34_dt_list_tit text, t34_tipo_doc text, t34_vencimento text, t34_status text,
  t34_empresa_tit text);

create table tab_romaneio_trajetos (seq_ponto integer primary key, t10_id integer, lat float, lng float);
create table tab_ajudantes (_id integer primary key, matricula text, nome text);
create table tab_jornada (_id integer primary key autoincrement, imei text, codmatricula text, nome text, tipo text,
  data text, latitude float, longitude float, unique (imei, codmatricula, tipo, data));
create table tab_periodos_folga (_id integer primary key, codmatricula text, dataini text, datafin text);
create table tab_tipo_despesas (_id integer primary key, descricao text);
create table tab_motivo_dr (_id integer primary key, descricao text, tipo text);

-- what the server records
create table eventos (_id integer primary key autoincrement, imei text, fila_id integer, metodo text,
  parametros text, unique (imei, fila_id, metodo, parametros));
create table sincronizacoes (_id integer primary key autoincrement, imei text, versao text, tipo text, data text);
create table notificacoes (sis94_id integer primary key autoincrement, imei text, mensagem text, acao text,
  entregue integer default 0);
create table relatorios_erro (_id integer primary key autoincrement, imei text, relatorio text, versao text,
  modulo text, data text);
create table registros_push (_id integer primary key autoincrement, imei text, email text, reg_id text, data text);
create table solicitacoes_cadastro (_id integer primary key autoincrement, imei text, empresa_id text, nome text,
  data text);

-- sample data: one registered device, its active load and a load waiting for a device
insert into tab_rastreador values ('3f9a2c7e51b04d68', '1234', 'JOAO DA SILVA', '9876', 'joao@transportes.example',
  'M001', 'N', 'N', 'N', 'N', 60, 660, 60, 'S', 'S', 'N', '200', '1', 'N', 'N', 'N',
  'rastreador@transportes.example', 'segredo', '127.0.0.1', 'Sua entrega está chegando',
  'Olá! Nosso motorista está a caminho com a sua entrega.', 'Olá! Sua entrega chega em instantes.');

insert into tab_romaneio values (500, '3f9a2c7e51b04d68', null, 'Ativo', 1, 1, 7, 'CAMINHAO ABC-1234', 11,
  'JOAO DA SILVA', '2026-12-16 07:00:00', 42000, 28800, 0, 1, 350.0, '2026-12-16 18:00:00', 'FILIAL CENTRO',
  'SAO PAULO', 'SP', -23.5505, -46.6333, '(11) 3333-4444', 'PEDRO SOUZA', 'MARIA LIMA', 'ZONA SUL', 'C-9001',
  4, 4, 5350.0, 1200.0, null, null);
insert into tab_romaneio values (501, null, '4321', 'Ativo', 1, 1, 8, 'VAN DEF-5678', 11, 'JOAO DA SILVA',
  '2026-12-17 07:00:00', 18000, 14400, 0, 0, 100.0, '2026-12-17 14:00:00', 'FILIAL CENTRO', 'SAO PAULO', 'SP',
  -23.5505, -46.6333, '(11) 3333-4444', 'PEDRO SOUZA', null, 'ZONA NORTE', 'C-9002', 1, 1, 800.0, 150.0, null, null);

insert into tab_romaneio_entregas values (500, 12, '10', 'MERCADO BOM PRECO', 'BOM PRECO COMERCIO LTDA',
  '11222333000144', 'compras@bompreco.example', '', '', '(11) 5555-0001', '', '11999990001', 3, 2, 'A', 1,
  'P1001', '55001', 1500.0, '0', '35261211222333000144550010000550011000000010', '2026-12-15', 300.0, 'Entregar na doca 2',
  0.0, '01', 'C-9001', 'R-500', 'PED-7001', 'V', 'N', 'RUA DAS FLORES', 'VILA MARIANA', 'SAO PAULO', '04001-000', 'SP',
  '100', -23.5610, -46.6550, 'CARLOS VENDAS', 'V01', '(11) 98888-0001', 'SUP1', 'GER1', 'carlos@transportes.example', 20);
insert into tab_romaneio_entregas values (500, 120, '102', 'PADARIA CENTRAL', 'PADARIA CENTRAL LTDA',
  '22333444000155', 'padaria@central.example', 'financeiro@central.example', '', '(11) 5555-0002', '',
  '11999990002', 2, 1, 'A', 2, 'P1002', '55002', 1200.0, '1', '', '2026-12-15', 250.0, '', 0.0, '01', 'C-9001',
  'R-500', 'PED-7002', 'V', 'N', 'AV. PAULISTA', 'BELA VISTA', 'SAO PAULO', '01310-000', 'SP', '1500', -23.5700,
  -46.6400, 'CARLOS VENDAS', 'V01', '(11) 98888-0001', 'SUP1', 'GER1', 'carlos@transportes.example', 15);
insert into tab_romaneio_entregas values (500, 121, '102', 'PADARIA CENTRAL', 'PADARIA CENTRAL LTDA',
  '22333444000155', 'padaria@central.example', 'financeiro@central.example', '', '(11) 5555-0002', '',
  '11999990002', 1, 1, 'A', 3, 'P1003', '55003', 650.0, '3', '', '2026-12-15', 150.0, 'Bonificação', 0.0, '01',
  'C-9001', 'R-500', 'PED-7003', 'B', 'N', 'AV. PAULISTA', 'BELA VISTA', 'SAO PAULO', '01310-000', 'SP', '1500',
  -23.5700, -46.6400, 'CARLOS VENDAS', 'V01', '(11) 98888-0001', 'SUP1', 'GER1', 'carlos@transportes.example', 10);
insert into tab_romaneio_entregas values (500, 13, '103', 'FARMACIA VIDA', 'VIDA DROGARIA LTDA',
  '33444555000166', '', '', '', '(11) 5555-0003', '', '11999990003', 2, 2, 'A', 4, 'P1004', '55004',
  2000.0, '5', '', '2026-12-15', 500.0, '', 12.5, '01', 'C-9001', 'R-500', 'PED-7004', 'V', 'N', 'RUA AUGUSTA',
  'CONSOLACAO', 'SAO PAULO', '01305-000', 'SP', '250', -23.5800, -46.6200, 'ANA VENDAS', 'V02', '(11) 98888-0002',
  'SUP1', 'GER1', 'ana@transportes.example', 25);
insert into tab_romaneio_entregas values (501, 21, '104', 'LOJA NORTE', 'LOJA NORTE LTDA', '44555666000177',
  'loja@norte.example', '', '', '(11) 5555-0004', '', '11999990004', 1, 1, 'A', 1, 'P2001', '56001', 800.0,
  '0', '', '2026-12-16', 150.0, '', 0.0, '01', 'C-9002', 'R-501', 'PED-8001', 'V', 'N', 'AV. NORTE',
  'SANTANA', 'SAO PAULO', '02001-000', 'SP', '10', -23.5000, -46.6250, 'CARLOS VENDAS', 'V01', '(11) 98888-0001',
  'SUP1', 'GER1', 'carlos@transportes.example', 20);

insert into tab_romaneio_entrega_volumes values (500, 12, '7891000100011', 'C', 'PL01');
insert into tab_romaneio_entrega_volumes values (500, 12, '7891000100012', 'C', 'PL01');
insert into tab_romaneio_entrega_volumes values (500, 12, '7891000100013', 'U', 'PL01');
insert into tab_romaneio_entrega_volumes values (500, 120, '7891000100021', 'C', 'PL01');
insert into tab_romaneio_entrega_volumes values (500, 120, '7891000100022', 'C', 'PL02');
insert into tab_romaneio_entrega_volumes values (500, 121, '7891000100031', 'U', 'PL02');
insert into tab_romaneio_entrega_volumes values (500, 13, '7891000100041', 'C', 'PL02');
insert into tab_romaneio_entrega_volumes values (500, 13, '7891000100042', 'U', 'PL02');
insert into tab_romaneio_entrega_volumes values (501, 21, '7891000200011', 'C', 'PL01');

insert into tab_romaneio_entrega_itens values (500, 12, 'A10', 'ARROZ 5KG', 10, 25.0, 0.0, 250.0, 'FD');
insert into tab_romaneio_entrega_itens values (500, 12, 'F20', 'FEIJAO 1KG', 50, 25.0, 0.0, 1250.0, 'UN');
insert into tab_romaneio_entrega_itens values (500, 120, 'T30', 'FARINHA DE TRIGO 25KG', 24, 50.0, 0.0, 1200.0, 'SC');
insert into tab_romaneio_entrega_itens values (500, 121, 'M40', 'MARGARINA 15KG', 13, 50.0, 0.0, 650.0, 'CX');
insert into tab_romaneio_entrega_itens values (500, 13, 'S50', 'SABONETE', 100, 10.0, 12.5, 1012.5, 'UN');
insert into tab_romaneio_entrega_itens values (500, 13, 'X60', 'XAMPU', 95, 10.4, 0.0, 987.5, 'UN');
insert into tab_romaneio_entrega_itens values (501, 21, 'A10', 'ARROZ 5KG', 32, 25.0, 0.0, 800.0, 'FD');

insert into tab_romaneio_entrega_titulos values (500, 120, 1200.0, 'T-55002-1', '2026-12-15', 'BOLETO', '2027-01-15', 'ABERTO', '01');
insert into tab_romaneio_entrega_titulos values (500, 13, 1000.0, 'T-55004-1', '2026-12-15', 'DEPOSITO', '2027-01-10', 'ABERTO', '01');
insert into tab_romaneio_entrega_titulos values (500, 13, 1000.0, 'T-55004-2', '2026-12-15', 'DEPOSITO', '2027-02-10', 'ABERTO', '01');

insert into tab_romaneio_trajetos values (1, 500, -23.5505, -46.6333);
insert into tab_romaneio_trajetos values (2, 500, -23.5610, -46.6550);
insert into tab_romaneio_trajetos values (3, 500, -23.5700, -46.6400);
insert into tab_romaneio_trajetos values (4, 500, -23.5800, -46.6200);
insert into tab_romaneio_trajetos values (5, 500, -23.5505, -46.6333);
insert into tab_romaneio_trajetos values (6, 501, -23.5505, -46.6333);
insert into tab_romaneio_trajetos values (7, 501, -23.5000, -46.6250);

insert into tab_ajudantes values (1, 'A100', 'PEDRO SOUZA');
insert into tab_ajudantes values (2, 'A200', 'MARIA LIMA');
insert into tab_periodos_folga values (1, 'A200', '2026-12-24 00:00:00', '2026-12-26 23:59:59');
insert into tab_tipo_despesas values (1, 'COMBUSTIVEL');
insert into tab_tipo_despesas values (2, 'ALIMENTACAO');
insert into tab_tipo_despesas values (3, 'PEDAGIO');
insert into tab_motivo_dr values (1, 'CLIENTE AUSENTE', 'Ambos');
insert into tab_motivo_dr values (2, 'MERCADORIA AVARIADA', 'Devolucao');
insert into tab_motivo_dr values (3, 'PEDIDO EM DUPLICIDADE', 'Devolucao');
insert into tab_motivo_dr values (4, 'ESTABELECIMENTO FECHADO', 'Reentrega');

insert into notificacoes (imei, mensagem) values ('3f9a2c7e51b04d68', 'Bom dia! Confira a carga C-9001 antes de sair.');
