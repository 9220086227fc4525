/*
 * Runs an AWT applet form that records the payment of a credit. The user enters and confirms an
 * RFC, then gives identification (surnames and name, a company name, or a name read from a card),
 * picks a tax type and a tax, and types a credit number and an amount. init builds the domain
 * value objects and their text fields, and setRFC unlocks the second stage. The item and key
 * listeners keep the tax list and the amount to pay in step, and Confirm validates everything into
 * the parallel vectors keysImpuestos and valuesImpuestos and sets valuesOK. Until then, every
 * public output method returns "*"; the TARJETA_TRIBUTARIA parameter chooses between card mode and
 * a mode that can preload the RFC from the RFC parameter.
 */
package creditos;

import java.applet.Applet;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Vector;

import sat.Apellido;
import sat.Nombre;
import sat.RFC;
import sat.RazonSocial;
import sat.SATException;
import sat.ToolkitSAT;
import sat.TotalEfectivamentePagado;
import sat.awt.ButtonSAT;
import sat.awt.ComboBoxSAT;
import sat.awt.LabelSAT;
import sat.awt.OptionPaneSAT;
import sat.awt.PanelSAT;
import sat.awt.TextFieldSAT;

/**
 * The applet is its own listener for the buttons, both combo boxes and several text fields, so
 * every event is routed by comparing event.getSource() against the field references. A replacement
 * component must be stored in the same field and registered again, or its events will fall through
 * every branch. init does this on each reset.
 */
public class CreditosAWT extends Applet implements ActionListener, ItemListener, KeyListener
  {
    /**
     * Gate for every output method. It is false from init until the user accepts the confirmation
     * dialog; at that point the form is disabled and the captured vectors count as final. reset
     * sets it back to false through init.
     */
    private boolean      valuesOK;
    /**
     * Starts true. It becomes false only in card mode, when both RFC fields are empty and the user
     * confirms there is no RFC. While it is false, the RFC is left out of every pipe-delimited
     * output, and tax lookups use the first contributor type key instead of the RFC's own.
     */
    private boolean      rfcOK;
    /**
     * True only when the TARJETA_TRIBUTARIA parameter equals V in any case. It selects card mode,
     * which changes the RFC field's input mode, the minimum RFC length and the version label. It
     * also enables the branches that show a single name field instead of the surname rows.
     */
    private boolean      tarjetaTributariaOK;
    /**
     * Key array for the tax currently chosen in the two combo boxes, refreshed whenever either
     * selection changes. setValue sizes the values array from its length, and
     * addCargosAplicacionesValues reads slot 6 to decide whether an amount may be typed. It is
     * null until the first lookup.
     */
    private String[]     keysImpuestoSeleccionado;
    /**
     * Values array parallel to keysImpuestoSeleccionado: slot j holds the value for key j. Every
     * serializer skips slots left null. setValue fills only slots 6, 26 and 32.
     */
    private String[]     valuesImpuestoSeleccionado;
    /**
     * Parallel vectors of String arrays, one key array and one value array per captured tax, which
     * the output methods walk index by index. setValue empties both and adds a single pair, so
     * they hold zero or one element.
     */
    private Vector       keysImpuestos;
    private Vector       valuesImpuestos;
    /**
     * Amount last parsed from the amount field by setCantidadesCalculadas. setValue stores it in
     * value slot 26, and it is shown, formatted, in the read-only amount-to-pay field.
     */
    private long         cantidadPagar;
    /**
     * Domain value objects for the captured data, each bound in init to a text field. Their
     * setValue calls throw SATException when the text is rejected, and the callers turn that into
     * a dialog and a focus change.
     */
    private RFC          rfc;
    private Apellido     paterno;
    private Apellido     materno;
    private Nombre       nombre;
    private Nombre       nombre_tarjeta_tributaria;
    private RazonSocial  razon_social;
    private TotalEfectivamentePagado total_efectivamente_pagado;
    /**
     * Validated in setValue and serialized only through value slot 32, never as an identification
     * item.
     */
    private NumeroCredito numero_credito;
    private LabelSAT     labelVersion;
    private TextFieldSAT textfieldRFC;
    private TextFieldSAT textfieldConfirmarRFC;
    private ButtonSAT    buttonContinuar;
    private TextFieldSAT textfieldPaterno;
    private TextFieldSAT textfieldMaterno;
    private TextFieldSAT textfieldNombre;
    private TextFieldSAT textfieldNombreTarjetaTributaria;
    private TextFieldSAT textfieldRazonSocial;
    private ComboBoxSAT  comboboxTipoImpuesto;
    private ComboBoxSAT  comboboxImpuesto;
    private TextFieldSAT textfieldNumeroCredito;
    private TextFieldSAT textfieldACargo;
    private TextFieldSAT textfieldCantidadPagar;
    private ButtonSAT    buttonConfirmarDatos;
    private ButtonSAT    buttonBorrarTodo;
    /**
     * Five sub-panels: the RFC row, identification, tax selection, credit number with amounts, and
     * buttons. The contents of panel 1 are swapped at runtime for the company-name or card-name
     * layout, and every swap calls removeAll first so the old rows disappear.
     */
    private PanelSAT[]   panelComponentes;
    private PanelSAT     panelPrincipal;

    /**
     * VERSION_VENTANILLA is shown in card mode and VERSION_INTERNET otherwise. The label is the
     * only place these strings are used.
     */
    public static final String VERSION_INTERNET = "Ver. 4.0   20050617   [Creditos-I ABM]";
    public static final String VERSION_VENTANILLA = "Ver. 4.0   20050617   [Creditos-V ABM]";

    /**
     * Routes the three buttons by source. For Confirm, setValue runs before setIdentifyValues, so
     * an empty or zero amount is reported before any identification error. Clear all asks for
     * confirmation and then rebuilds the whole form through reset.
     */
    public void actionPerformed(ActionEvent event)
      {
        // Continue runs the same RFC validation that init triggers for an RFC passed as a
        // parameter.
        if (event.getSource().equals(buttonContinuar)) setRFC();
        else if (event.getSource().equals(buttonConfirmarDatos))
          {
            try
              {
                setValue();
                setIdentifyValues();
                // Only a yes answer locks the form and sets valuesOK. A no answer leaves
                // everything editable and valuesOK false, so the user can correct the data and
                // confirm again.
                if (OptionPaneSAT.showConfirmDialog(OptionPaneSAT.getFrameForComponent(getParent()), "¿Los datos capturados son correctos?", "Validación de datos", 1))
                  {
                    disabled();
                    valuesOK = true;
                  }
              }
            catch(SATException e)
              {
                // The SATException carries the offending component, so focus moves to the field
                // that failed. For example, an empty amount sends focus to the amount field, and
                // missing identification sends it to the first surname field.
                OptionPaneSAT.showMessageDialog(OptionPaneSAT.getFrameForComponent(getParent()), e.getMessage(), "Validación de datos");
                e.getSource().requestFocus();
              }
          }
        else if (event.getSource().equals(buttonBorrarTodo)) if (OptionPaneSAT.showConfirmDialog(OptionPaneSAT.getFrameForComponent(getParent()), "¿Está seguro de borrar todos los datos?", "Borrar datos capturados", 1)) reset();
      }

    /**
     * Clears both amount fields whenever the selected tax changes, so an amount never carries over
     * to another tax. The amount field is enabled only when slot 6 of the selected tax's key array
     * is set, because setValue stores the typed amount in slot 6. When slot 6 is null, the field
     * stays empty and disabled, and Confirm then fails on the empty-amount check.
     */
    private void addCargosAplicacionesValues()
      {
        textfieldACargo.setText("");
        if (keysImpuestoSeleccionado[6] != null)
          {
            textfieldACargo.setEnabled(true);
            textfieldACargo.requestFocus();
          }
        else textfieldACargo.setEnabled(false);
        textfieldCantidadPagar.setText("");
      }

    /**
     * Rebuilds the tax list for the selected tax type. The listener is detached first so that
     * removeAll and addItems do not fire itemStateChanged during the rebuild. It is reattached
     * only when the list has items; an empty list leaves the box disabled and without a listener
     * until the next rebuild.
     */
    private void addComboBoxImpuestoValues()
      {
        comboboxImpuesto.removeItemListener(this);
        comboboxImpuesto.removeAll();
        // The tax type key is found from the position of the selected display text in
        // TAX_TYPE_ITEMS, so TAX_TYPE_ITEMS and TAX_TYPE_KEYS must stay in the same order. Without
        // an RFC, the first contributor type key stands in for the RFC's.
        if (rfcOK) comboboxImpuesto.addItems(ToolkitCreditos.getTaxNames(ToolkitCreditos.TAX_TYPE_KEYS[ToolkitSAT.getStringIndex(comboboxTipoImpuesto.getSelectedItem(), ToolkitCreditos.TAX_TYPE_ITEMS)], rfc.getContributorTypeKey(), keysImpuestos));
        else comboboxImpuesto.addItems(ToolkitCreditos.getTaxNames(ToolkitCreditos.TAX_TYPE_KEYS[ToolkitSAT.getStringIndex(comboboxTipoImpuesto.getSelectedItem(), ToolkitCreditos.TAX_TYPE_ITEMS)], ToolkitSAT.CONTRIBUTOR_TYPE_KEYS[0], keysImpuestos));
        if (comboboxImpuesto.getItemCount() > 0)
          {
            comboboxImpuesto.setEnabled(true);
            comboboxImpuesto.addItemListener(this);
          }
        else comboboxImpuesto.setEnabled(false);
      }

    /**
     * Builds a pipe-delimited string that opens with two pipes. It holds the RFC when present, the
     * total paid, a fixed run of keys with empty values, each tax's non-null values, and a fixed
     * closing pair of empty keys followed by a final pipe. No identification names are included,
     * unlike appEnviaDatos.
     */
    public String appEnviaCadOriginal()
      {
        int i, j;
        String cadena = "||";
        String[] claves;
        String[] valores;
        if (valuesOK)
          {
            if (rfcOK) cadena = new StringBuffer().append(cadena).append(rfc.getKey()).append("=").append(rfc.getValue()).append("|").toString();
            cadena = new StringBuffer().append(cadena).append(total_efectivamente_pagado.getKey()).append("=").append(total_efectivamente_pagado.getValue()).append("|").toString();
            cadena = new StringBuffer().append(cadena).append("20001=|20002=|40002=|40003=|40008=|").toString();
            // Fields are written in a fixed order that differs from index order: 2 to 4, 20, 5 to
            // 18, 21, 19, 22 to 26, then 32. With only setValue's slots filled, an amount of 1,250
            // and credit number N give claves[6]=1250|, then claves[26]=1250|, then claves[32]=N|.
            for (i = 0; i < valuesImpuestos.size() ; i++)
              {
                claves  = (String[])keysImpuestos.elementAt(i);
                valores = (String[])valuesImpuestos.elementAt(i);
                for (j = 2; j <= 4; j++) if (valores[j] != null) cadena = new StringBuffer().append(cadena).append(claves[j]).append("=").append(valores[j]).append("|").toString();
                if (valores[20] != null) cadena = new StringBuffer().append(cadena).append(claves[20]).append("=").append(valores[20]).append("|").toString();
                for (j = 5; j <= 18; j++) if (valores[j] != null) cadena = new StringBuffer().append(cadena).append(claves[j]).append("=").append(valores[j]).append("|").toString();
                if (valores[21] != null) cadena = new StringBuffer().append(cadena).append(claves[21]).append("=").append(valores[21]).append("|").toString();
                if (valores[19] != null) cadena = new StringBuffer().append(cadena).append(claves[19]).append("=").append(valores[19]).append("|").toString();
                for (j = 22; j <= 26; j++) if (valores[j] != null) cadena = new StringBuffer().append(cadena).append(claves[j]).append("=").append(valores[j]).append("|").toString();
                if (valores[32] != null) cadena = new StringBuffer().append(cadena).append(claves[32]).append("=").append(valores[32]).append("|").toString();
              }
            cadena = new StringBuffer().append(cadena).append("30003=|30004=").toString();
            cadena = new StringBuffer().append(cadena).append("|").toString();
            return(cadena);
          }
        else return("*");
      }

    /**
     * Builds the key=value| data string. It holds the RFC when present, then exactly one form of
     * identification, the total paid, each tax's non-null values, and EOF| at the end. It has no
     * leading pipes and none of the fixed empty keys that appEnviaCadOriginal adds.
     */
    public String appEnviaDatos()
      {
        int i, j;
        String datos = "";
        String[] claves;
        String[] valores;
        if (valuesOK)
          {
            if (rfcOK) datos = new StringBuffer().append(datos).append(rfc.getKey()).append("=").append(rfc.getValue()).append("|").toString();
            // Which identification is written depends on which field is on screen. When the card
            // name field is not showing, a non-empty company name wins; otherwise the first
            // surname, the optional second surname and the name are written. The card name is
            // written only in card mode, with its field showing.
            if (!textfieldNombreTarjetaTributaria.isShowing())
              {
                if (textfieldRazonSocial.isShowing() && (textfieldRazonSocial.getText().length() > 0)) datos = new StringBuffer().append(datos).append(razon_social.getKey()).append("=").append(razon_social.getValue()).append("|").toString();
                else
                  {
                    datos = new StringBuffer().append(datos).append(paterno.getKey()).append("=").append(paterno.getValue()).append("|").toString();
                    if (textfieldMaterno.getText().length() > 0) datos = new StringBuffer().append(datos).append(materno.getKey()).append("=").append(materno.getValue()).append("|").toString();
                    datos = new StringBuffer().append(datos).append(nombre.getKey()).append("=").append(nombre.getValue()).append("|").toString();
                  }
              }
            else if (tarjetaTributariaOK && textfieldNombreTarjetaTributaria.isShowing()) datos = new StringBuffer().append(datos).append(nombre_tarjeta_tributaria.getKey()).append("=").append(nombre_tarjeta_tributaria.getValue()).append("|").toString();
            datos = new StringBuffer().append(datos).append(total_efectivamente_pagado.getKey()).append("=").append(total_efectivamente_pagado.getValue()).append("|").toString();
            // Same field order and null-skipping as appEnviaCadOriginal, so both strings list a
            // tax's values identically.
            for (i = 0; i < valuesImpuestos.size() ; i++)
              {
                claves  = (String[])keysImpuestos.elementAt(i);
                valores = (String[])valuesImpuestos.elementAt(i);
                for (j = 2; j <= 4; j++) if (valores[j] != null) datos = new StringBuffer().append(datos).append(claves[j]).append("=").append(valores[j]).append("|").toString();
                if (valores[20] != null) datos = new StringBuffer().append(datos).append(claves[20]).append("=").append(valores[20]).append("|").toString();
                for (j = 5; j <= 18; j++) if (valores[j] != null) datos = new StringBuffer().append(datos).append(claves[j]).append("=").append(valores[j]).append("|").toString();
                if (valores[21] != null) datos = new StringBuffer().append(datos).append(claves[21]).append("=").append(valores[21]).append("|").toString();
                if (valores[19] != null) datos = new StringBuffer().append(datos).append(claves[19]).append("=").append(valores[19]).append("|").toString();
                for (j = 22; j <= 26; j++) if (valores[j] != null) datos = new StringBuffer().append(datos).append(claves[j]).append("=").append(valores[j]).append("|").toString();
                if (valores[32] != null) datos = new StringBuffer().append(datos).append(claves[32]).append("=").append(valores[32]).append("|").toString();
              }
            datos = new StringBuffer().append(datos).append("EOF").toString();
            datos = new StringBuffer().append(datos).append("|").toString();
            return(datos);
          }
        else return("*");
      }

    /**
     * Builds the printable receipt as description:value| pairs, using each domain object's
     * description and print value instead of its key and raw value. The total goes through
     * getAmount. Each tax starts with claves[0] on its own. Its fields are labelled from the first
     * row of INFORMATIC_TAXES_KEYS, not from the tax's own key array.
     */
    public String appEnviaImpresion()
      {
        int i, j;
        String impresion = "";
        String[] claves;
        String[] valores;
        if (valuesOK)
          {
            // The RFC is written with its print value rather than the raw value used in the data
            // string.
            if (rfcOK) impresion = new StringBuffer().append(impresion).append(rfc.getDescription()).append(":").append(rfc.getPrintValue()).append("|").toString();
            if (!textfieldNombreTarjetaTributaria.isShowing())
              {
                if (textfieldRazonSocial.isShowing() && (textfieldRazonSocial.getText().length() > 0)) impresion = new StringBuffer().append(impresion).append(razon_social.getDescription()).append(":").append(razon_social.getPrintValue()).append("|").toString();
                else
                  {
                    impresion = new StringBuffer().append(impresion).append(paterno.getDescription()).append(":").append(paterno.getPrintValue()).append("|").toString();
                    if (textfieldMaterno.getText().length() > 0) impresion = new StringBuffer().append(impresion).append(materno.getDescription()).append(":").append(materno.getPrintValue()).append("|").toString();
                    impresion = new StringBuffer().append(impresion).append(nombre.getDescription()).append(":").append(nombre.getPrintValue()).append("|").toString();
                  }
              }
            else if (tarjetaTributariaOK && textfieldNombreTarjetaTributaria.isShowing()) impresion = new StringBuffer().append(impresion).append(nombre_tarjeta_tributaria.getDescription()).append(":").append(nombre_tarjeta_tributaria.getPrintValue()).append("|").toString();
            impresion = new StringBuffer().append(impresion).append(total_efectivamente_pagado.getDescription()).append(":").append(ToolkitSAT.getAmount(total_efectivamente_pagado.getValue())).append("|").toString();
            for (i = 0; i < valuesImpuestos.size() ; i++)
              {
                claves  = (String[])keysImpuestos.elementAt(i);
                valores = (String[])valuesImpuestos.elementAt(i);
                // Print order is 2, 3, 4, 32, 5, 6, then the amount ranges; slots 10, 19, 20 and
                // 21 are never printed. The period goes through getPeriodItem. The declaration
                // type is mapped to display text by its position in DECLARATION_TYPE_KEYS, so
                // DECLARATION_TYPE_ITEMS must keep the same order.
                impresion = new StringBuffer().append(impresion).append(claves[0]).append("|").toString();
                if (valores[ 2] != null) impresion = new StringBuffer().append(impresion).append(ToolkitCreditos.INFORMATIC_TAXES_KEYS[0][ 2]).append(":").append(ToolkitSAT.getPeriodItem(valores[ 2])).append("|").toString();
                if (valores[ 3] != null) impresion = new StringBuffer().append(impresion).append(ToolkitCreditos.INFORMATIC_TAXES_KEYS[0][ 3]).append(":").append(valores[ 3]).append("|").toString();
                if (valores[ 4] != null) impresion = new StringBuffer().append(impresion).append(ToolkitCreditos.INFORMATIC_TAXES_KEYS[0][ 4]).append(":").append(ToolkitSAT.DECLARATION_TYPE_ITEMS[ToolkitSAT.getStringIndex(valores[ 4], ToolkitSAT.DECLARATION_TYPE_KEYS)]).append("|").toString();
                if (valores[32] != null) impresion = new StringBuffer().append(impresion).append(ToolkitCreditos.INFORMATIC_TAXES_KEYS[0][32]).append(":").append(valores[32]).append("|").toString();
                if (valores[ 5] != null) impresion = new StringBuffer().append(impresion).append(ToolkitCreditos.INFORMATIC_TAXES_KEYS[0][ 5]).append(":").append(ToolkitSAT.getAmount(valores[ 5])).append("|").toString();
                if (valores[ 6] != null) impresion = new StringBuffer().append(impresion).append(ToolkitCreditos.INFORMATIC_TAXES_KEYS[0][ 6]).append(":").append(ToolkitSAT.getAmount(valores[ 6])).append("|").toString();
                // Prints slots 7 to 9; the j != 10 test leaves slot 10 out even when it holds a
                // value.
                for (j =  7; j <= 10; j++) if ((valores[j] != null) && (j != 10)) impresion = new StringBuffer().append(impresion).append(ToolkitCreditos.INFORMATIC_TAXES_KEYS[0][j]).append(":").append(ToolkitSAT.getAmount(valores[ j])).append("|").toString();
                // Slots 11 to 18 print their formatted amount inside parentheses.
                for (j = 11; j <= 18; j++) if (valores[j] != null) impresion = new StringBuffer().append(impresion).append(ToolkitCreditos.INFORMATIC_TAXES_KEYS[0][j]).append(":(").append(ToolkitSAT.getAmount(valores[j])).append(")|").toString();
                if (valores[22] != null) impresion = new StringBuffer().append(impresion).append(ToolkitCreditos.INFORMATIC_TAXES_KEYS[0][22]).append(":").append(ToolkitSAT.getAmount(valores[22])).append("|").toString();
                for (j = 23; j <= 26; j++) if (valores[j] != null) impresion = new StringBuffer().append(impresion).append(ToolkitCreditos.INFORMATIC_TAXES_KEYS[0][j]).append(":").append(ToolkitSAT.getAmount(valores[j])).append("|").toString();
              }
            impresion = new StringBuffer().append(impresion).append("EOF").toString();
            impresion = new StringBuffer().append(impresion).append("|").toString();
            return(impresion);
          }
        else return("*");
      }

    /**
     * Locks every editable input after confirmation so the serialized values can no longer change.
     * setRFC has already turned off the RFC fields and Continue. Clear all stays enabled as the
     * only way back, through reset. The amount-to-pay field needs no change because it is never
     * enabled.
     */
    private void disabled()
      {
        textfieldPaterno.setEnabled(false);
        textfieldMaterno.setEnabled(false);
        textfieldNombre.setEnabled(false);
        textfieldNombreTarjetaTributaria.setEnabled(false);
        textfieldRazonSocial.setEnabled(false);
        comboboxTipoImpuesto.setEnabled(false);
        comboboxImpuesto.setEnabled(false);
        textfieldNumeroCredito.setEnabled(false);
        textfieldACargo.setEnabled(false);
        buttonConfirmarDatos.setEnabled(false);
      }

    /**
     * Builds an XML document rooted at CREDITOS, with one IDENTIFICACION block and one CONCEPTOS
     * block per captured tax. IDENTIFICACION includes all seven identification objects, filled or
     * not, because setIdentifyValues resets each one and then sets only those that fit the layout.
     * Each CONCEPTO pairs a key, a label from INFORMATIC_TAXES_KEYS[0], the raw value and a
     * formatted print value.
     */
    public String getXMLValue()
      {
        int i, j;
        String xml = "";
        String xmlConceptos;
        String[] claves;
        String[] valores;
        if (valuesOK)
          {
            xml = "<?xml version=\"1.0\" ?>";
            xml = new StringBuffer().append(xml).append("<CREDITOS>").toString();
            xml = new StringBuffer().append(xml).append("<IDENTIFICACION>").toString();
            xml = new StringBuffer().append(xml).append(rfc.getXMLValue()).toString();
            xml = new StringBuffer().append(xml).append(paterno.getXMLValue()).toString();
            xml = new StringBuffer().append(xml).append(materno.getXMLValue()).toString();
            xml = new StringBuffer().append(xml).append(nombre.getXMLValue()).toString();
            xml = new StringBuffer().append(xml).append(nombre_tarjeta_tributaria.getXMLValue()).toString();
            xml = new StringBuffer().append(xml).append(razon_social.getXMLValue()).toString();
            xml = new StringBuffer().append(xml).append(total_efectivamente_pagado.getXMLValue()).toString();
            xml = new StringBuffer().append(xml).append("</IDENTIFICACION>").toString();
            for (i = 0; i < valuesImpuestos.size() ; i++)
              {
                claves  = (String[])keysImpuestos.elementAt(i);
                valores = (String[])valuesImpuestos.elementAt(i);
                // The first CONCEPTO of each block names the tax itself, with claves[1] as its key
                // and claves[0] as both value and print value.
                xmlConceptos = "<CONCEPTOS>";
                xmlConceptos = new StringBuffer().append(xmlConceptos).append("<CONCEPTO>").toString();
                xmlConceptos = new StringBuffer().append(xmlConceptos).append("<CLAVE>").toString();
                xmlConceptos = new StringBuffer().append(xmlConceptos).append(claves[1]).toString();
                xmlConceptos = new StringBuffer().append(xmlConceptos).append("</CLAVE>").toString();
                xmlConceptos = new StringBuffer().append(xmlConceptos).append("<DESCRIPCION>").toString();
                xmlConceptos = new StringBuffer().append(xmlConceptos).append(ToolkitSAT.getXMLFormat(ToolkitCreditos.INFORMATIC_TAXES_KEYS[0][0])).toString();
                xmlConceptos = new StringBuffer().append(xmlConceptos).append("</DESCRIPCION>").toString();
                xmlConceptos = new StringBuffer().append(xmlConceptos).append("<VALOR>").toString();
                xmlConceptos = new StringBuffer().append(xmlConceptos).append(ToolkitSAT.getXMLFormat(claves[0])).toString();
                xmlConceptos = new StringBuffer().append(xmlConceptos).append("</VALOR>").toString();
                xmlConceptos = new StringBuffer().append(xmlConceptos).append("<VALORIMPRESION>").toString();
                xmlConceptos = new StringBuffer().append(xmlConceptos).append(ToolkitSAT.getXMLFormat(claves[0])).toString();
                xmlConceptos = new StringBuffer().append(xmlConceptos).append("</VALORIMPRESION>").toString();
                xmlConceptos = new StringBuffer().append(xmlConceptos).append("</CONCEPTO>").toString();
                // Concepts follow the same slot order as the pipe-delimited strings: 2, 3, 4, 20,
                // 5 to 18, 21, 19, 22 to 26, then 32.
                if (valores[ 2] != null)
                  {
                    xmlConceptos = new StringBuffer().append(xmlConceptos).append("<CONCEPTO>").toString();
                    xmlConceptos = new StringBuffer().append(xmlConceptos).append("<CLAVE>").toString();
                    xmlConceptos = new StringBuffer().append(xmlConceptos).append(claves[ 2]).toString();
                    xmlConceptos = new StringBuffer().append(xmlConceptos).append("</CLAVE>").toString();
                    xmlConceptos = new StringBuffer().append(xmlConceptos).append("<DESCRIPCION>").toString();
                    xmlConceptos = new StringBuffer().append(xmlConceptos).append(ToolkitSAT.getXMLFormat(ToolkitCreditos.INFORMATIC_TAXES_KEYS[0][2])).toString();
                    xmlConceptos = new StringBuffer().append(xmlConceptos).append("</DESCRIPCION>").toString();
                    xmlConceptos = new StringBuffer().append(xmlConceptos).append("<VALOR>").toString();
                    // VALOR holds the value as captured; only descriptions and print values pass
                    // through getXMLFormat.
                    xmlConceptos = new StringBuffer().append(xmlConceptos).append(valores[2]).toString();
                    xmlConceptos = new StringBuffer().append(xmlConceptos).append("</VALOR>").toString();
                    xmlConceptos = new StringBuffer().append(xmlConceptos).append("<VALORIMPRESION>").toString();
                    xmlConceptos = new StringBuffer().append(xmlConceptos).append(ToolkitSAT.getXMLFormat(ToolkitSAT.getPeriodItem(valores[2]))).toString();
                    xmlConceptos = new StringBuffer().append(xmlConceptos).append("</VALORIMPRESION>").toString();
                    xmlConceptos = new StringBuffer().append(xmlConceptos).append("</CONCEPTO>").toString();
                  }
                if (valores[ 3] != null)
                  {
                    xmlConceptos = new StringBuffer().append(xmlConceptos).append("<CONCEPTO>").toString();
                    xmlConceptos = new StringBuffer().append(xmlConceptos).append("<CLAVE>").toString();
                    xmlConceptos = new StringBuffer().append(xmlConceptos).append(claves[ 3]).toString();
                    xmlConceptos = new StringBuffer().append(xmlConceptos).append("</CLAVE>").toString();
                    xmlConceptos = new StringBuffer().append(xmlConceptos).append("<DESCRIPCION>").toString();
                    xmlConceptos = new StringBuffer().append(xmlConceptos).append(ToolkitSAT.getXMLFormat(ToolkitCreditos.INFORMATIC_TAXES_KEYS[0][3])).toString();
                    xmlConceptos = new StringBuffer().append(xmlConceptos).append("</DESCRIPCION>").toString();
                    xmlConceptos = new StringBuffer().append(xmlConceptos).append("<VALOR>").toString();
                    xmlConceptos = new StringBuffer().append(xmlConceptos).append(valores[3]).toString();
                    xmlConceptos = new StringBuffer().append(xmlConceptos).append("</VALOR>").toString();
                    xmlConceptos = new StringBuffer().append(xmlConceptos).append("<VALORIMPRESION>").toString();
                    xmlConceptos = new StringBuffer().append(xmlConceptos).append(ToolkitSAT.getXMLFormat(valores[3])).toString();
                    xmlConceptos = new StringBuffer().append(xmlConceptos).append("</VALORIMPRESION>").toString();
                    xmlConceptos = new StringBuffer().append(xmlConceptos).append("</CONCEPTO>").toString();
                  }
                if (valores[ 4] != null)
                  {
                    xmlConceptos = new StringBuffer().append(xmlConceptos).append("<CONCEPTO>").toString();
                    xmlConceptos = new StringBuffer().append(xmlConceptos).append("<CLAVE>").toString();
                    xmlConceptos = new StringBuffer().append(xmlConceptos).append(claves[ 4]).toString();
                    xmlConceptos = new StringBuffer().append(xmlConceptos).append("</CLAVE>").toString();
                    xmlConceptos = new StringBuffer().append(xmlConceptos).append("<DESCRIPCION>").toString();
                    xmlConceptos = new StringBuffer().append(xmlConceptos).append(ToolkitSAT.getXMLFormat(ToolkitCreditos.INFORMATIC_TAXES_KEYS[0][4])).toString();
                    xmlConceptos = new StringBuffer().append(xmlConceptos).append("</DESCRIPCION>").toString();
                    xmlConceptos = new StringBuffer().append(xmlConceptos).append("<VALOR>").toString();
                    xmlConceptos = new StringBuffer().append(xmlConceptos).append(valores[4]).toString();
                    xmlConceptos = new StringBuffer().append(xmlConceptos).append("</VALOR>").toString();
                    xmlConceptos = new StringBuffer().append(xmlConceptos).append("<VALORIMPRESION>").toString();
                    xmlConceptos = new StringBuffer().append(xmlConceptos).append(ToolkitSAT.getXMLFormat(ToolkitSAT.DECLARATION_TYPE_ITEMS[ToolkitSAT.getStringIndex(valores[4], ToolkitSAT.DECLARATION_TYPE_KEYS)])).toString();
                    xmlConceptos = new StringBuffer().append(xmlConceptos).append("</VALORIMPRESION>").toString();
                    xmlConceptos = new StringBuffer().append(xmlConceptos).append("</CONCEPTO>").toString();
                  }
                if (valores[20] != null)
                  {
                    xmlConceptos = new StringBuffer().append(xmlConceptos).append("<CONCEPTO>").toString();
                    xmlConceptos = new StringBuffer().append(xmlConceptos).append("<CLAVE>").toString();
                    xmlConceptos = new StringBuffer().append(xmlConceptos).append(claves[20]).toString();
                    xmlConceptos = new StringBuffer().append(xmlConceptos).append("</CLAVE>").toString();
                    xmlConceptos = new StringBuffer().append(xmlConceptos).append("<DESCRIPCION>").toString();
                    xmlConceptos = new StringBuffer().append(xmlConceptos).append(ToolkitSAT.getXMLFormat(ToolkitCreditos.INFORMATIC_TAXES_KEYS[0][20])).toString();
                    xmlConceptos = new StringBuffer().append(xmlConceptos).append("</DESCRIPCION>").toString();
                    xmlConceptos = new StringBuffer().append(xmlConceptos).append("<VALOR>").toString();
                    xmlConceptos = new StringBuffer().append(xmlConceptos).append(valores[20]).toString();
                    xmlConceptos = new StringBuffer().append(xmlConceptos).append("</VALOR>").toString();
                    xmlConceptos = new StringBuffer().append(xmlConceptos).append("<VALORIMPRESION>").toString();
                    // Slot 20 is parsed as an aaaammdd date, rewritten as dd/mm/aaaa, and then
                    // turned into its textual form for printing.
                    xmlConceptos = new StringBuffer().append(xmlConceptos).append(ToolkitSAT.getXMLFormat(ToolkitSAT.getDateTextualFormat(ToolkitSAT.getStringDate(ToolkitSAT.getCalendar(valores[20], "aaaammdd"), "dd/mm/aaaa"), "dd/mm/aaaa"))).toString();
                    xmlConceptos = new StringBuffer().append(xmlConceptos).append("</VALORIMPRESION>").toString();
                    xmlConceptos = new StringBuffer().append(xmlConceptos).append("</CONCEPTO>").toString();
                  }
                for (j = 5; j <= 18; j++)
                  {
                    if (valores[j] != null)
                      {
                        xmlConceptos = new StringBuffer().append(xmlConceptos).append("<CONCEPTO>").toString();
                        xmlConceptos = new StringBuffer().append(xmlConceptos).append("<CLAVE>").toString();
                        xmlConceptos = new StringBuffer().append(xmlConceptos).append(claves[j]).toString();
                        xmlConceptos = new StringBuffer().append(xmlConceptos).append("</CLAVE>").toString();
                        xmlConceptos = new StringBuffer().append(xmlConceptos).append("<DESCRIPCION>").toString();
                        xmlConceptos = new StringBuffer().append(xmlConceptos).append(ToolkitSAT.getXMLFormat(ToolkitCreditos.INFORMATIC_TAXES_KEYS[0][j])).toString();
                        xmlConceptos = new StringBuffer().append(xmlConceptos).append("</DESCRIPCION>").toString();
                        xmlConceptos = new StringBuffer().append(xmlConceptos).append("<VALOR>").toString();
                        xmlConceptos = new StringBuffer().append(xmlConceptos).append(valores[j]).toString();
                        xmlConceptos = new StringBuffer().append(xmlConceptos).append("</VALOR>").toString();
                        xmlConceptos = new StringBuffer().append(xmlConceptos).append("<VALORIMPRESION>").toString();
                        // Amount print values are a dollar sign, the getAmount text and a fixed
                        // ".00". Amounts here are whole numbers, because cantidadPagar and the
                        // typed amount are parsed as long values.
                        xmlConceptos = new StringBuffer().append(xmlConceptos).append(ToolkitSAT.getXMLFormat(new StringBuffer().append("$").append(ToolkitSAT.getAmount(valores[j])).append(".00").toString())).toString();
                        xmlConceptos = new StringBuffer().append(xmlConceptos).append("</VALORIMPRESION>").toString();
                        xmlConceptos = new StringBuffer().append(xmlConceptos).append("</CONCEPTO>").toString();
                      }
                  }
                if (valores[21] != null)
                  {
                    xmlConceptos = new StringBuffer().append(xmlConceptos).append("<CONCEPTO>").toString();
                    xmlConceptos = new StringBuffer().append(xmlConceptos).append("<CLAVE>").toString();
                    xmlConceptos = new StringBuffer().append(xmlConceptos).append(claves[21]).toString();
                    xmlConceptos = new StringBuffer().append(xmlConceptos).append("</CLAVE>").toString();
                    xmlConceptos = new StringBuffer().append(xmlConceptos).append("<DESCRIPCION>").toString();
                    xmlConceptos = new StringBuffer().append(xmlConceptos).append(ToolkitSAT.getXMLFormat(ToolkitCreditos.INFORMATIC_TAXES_KEYS[0][21])).toString();
                    xmlConceptos = new StringBuffer().append(xmlConceptos).append("</DESCRIPCION>").toString();
                    xmlConceptos = new StringBuffer().append(xmlConceptos).append("<VALOR>").toString();
                    xmlConceptos = new StringBuffer().append(xmlConceptos).append(valores[21]).toString();
                    xmlConceptos = new StringBuffer().append(xmlConceptos).append("</VALOR>").toString();
                    xmlConceptos = new StringBuffer().append(xmlConceptos).append("<VALORIMPRESION>").toString();
                    xmlConceptos = new StringBuffer().append(xmlConceptos).append(ToolkitSAT.getXMLFormat(new StringBuffer().append("$").append(ToolkitSAT.getAmount(valores[21])).append(".00").toString())).toString();
                    xmlConceptos = new StringBuffer().append(xmlConceptos).append("</VALORIMPRESION>").toString();
                    xmlConceptos = new StringBuffer().append(xmlConceptos).append("</CONCEPTO>").toString();
                  }
                if (valores[19] != null)
                  {
                    xmlConceptos = new StringBuffer().append(xmlConceptos).append("<CONCEPTO>").toString();
                    xmlConceptos = new StringBuffer().append(xmlConceptos).append("<CLAVE>").toString();
                    xmlConceptos = new StringBuffer().append(xmlConceptos).append(claves[19]).toString();
                    xmlConceptos = new StringBuffer().append(xmlConceptos).append("</CLAVE>").toString();
                    xmlConceptos = new StringBuffer().append(xmlConceptos).append("<DESCRIPCION>").toString();
                    xmlConceptos = new StringBuffer().append(xmlConceptos).append(ToolkitSAT.getXMLFormat(ToolkitCreditos.INFORMATIC_TAXES_KEYS[0][19])).toString();
                    xmlConceptos = new StringBuffer().append(xmlConceptos).append("</DESCRIPCION>").toString();
                    xmlConceptos = new StringBuffer().append(xmlConceptos).append("<VALOR>").toString();
                    xmlConceptos = new StringBuffer().append(xmlConceptos).append(valores[19]).toString();
                    xmlConceptos = new StringBuffer().append(xmlConceptos).append("</VALOR>").toString();
                    xmlConceptos = new StringBuffer().append(xmlConceptos).append("<VALORIMPRESION>").toString();
                    xmlConceptos = new StringBuffer().append(xmlConceptos).append(ToolkitSAT.getXMLFormat(new StringBuffer().append("$").append(ToolkitSAT.getAmount(valores[19])).append(".00").toString())).toString();
                    xmlConceptos = new StringBuffer().append(xmlConceptos).append("</VALORIMPRESION>").toString();
                    xmlConceptos = new StringBuffer().append(xmlConceptos).append("</CONCEPTO>").toString();
                  }
                for (j = 22; j <= 26; j++)
                  {
                    if (valores[j] != null)
                      {
                        xmlConceptos = new StringBuffer().append(xmlConceptos).append("<CONCEPTO>").toString();
                        xmlConceptos = new StringBuffer().append(xmlConceptos).append("<CLAVE>").toString();
                        xmlConceptos = new StringBuffer().append(xmlConceptos).append(claves[j]).toString();
                        xmlConceptos = new StringBuffer().append(xmlConceptos).append("</CLAVE>").toString();
                        xmlConceptos = new StringBuffer().append(xmlConceptos).append("<DESCRIPCION>").toString();
                        xmlConceptos = new StringBuffer().append(xmlConceptos).append(ToolkitSAT.getXMLFormat(ToolkitCreditos.INFORMATIC_TAXES_KEYS[0][j])).toString();
                        xmlConceptos = new StringBuffer().append(xmlConceptos).append("</DESCRIPCION>").toString();
                        xmlConceptos = new StringBuffer().append(xmlConceptos).append("<VALOR>").toString();
                        xmlConceptos = new StringBuffer().append(xmlConceptos).append(valores[j]).toString();
                        xmlConceptos = new StringBuffer().append(xmlConceptos).append("</VALOR>").toString();
                        xmlConceptos = new StringBuffer().append(xmlConceptos).append("<VALORIMPRESION>").toString();
                        xmlConceptos = new StringBuffer().append(xmlConceptos).append(ToolkitSAT.getXMLFormat(new StringBuffer().append("$").append(ToolkitSAT.getAmount(valores[j])).append(".00").toString())).toString();
                        xmlConceptos = new StringBuffer().append(xmlConceptos).append("</VALORIMPRESION>").toString();
                        xmlConceptos = new StringBuffer().append(xmlConceptos).append("</CONCEPTO>").toString();
                      }
                  }
                if (valores[32] != null)
                  {
                    xmlConceptos = new StringBuffer().append(xmlConceptos).append("<CONCEPTO>").toString();
                    xmlConceptos = new StringBuffer().append(xmlConceptos).append("<CLAVE>").toString();
                    xmlConceptos = new StringBuffer().append(xmlConceptos).append(claves[32]).toString();
                    xmlConceptos = new StringBuffer().append(xmlConceptos).append("</CLAVE>").toString();
                    xmlConceptos = new StringBuffer().append(xmlConceptos).append("<DESCRIPCION>").toString();
                    xmlConceptos = new StringBuffer().append(xmlConceptos).append(ToolkitSAT.getXMLFormat(ToolkitCreditos.INFORMATIC_TAXES_KEYS[0][32])).toString();
                    xmlConceptos = new StringBuffer().append(xmlConceptos).append("</DESCRIPCION>").toString();
                    xmlConceptos = new StringBuffer().append(xmlConceptos).append("<VALOR>").toString();
                    xmlConceptos = new StringBuffer().append(xmlConceptos).append(valores[32]).toString();
                    xmlConceptos = new StringBuffer().append(xmlConceptos).append("</VALOR>").toString();
                    xmlConceptos = new StringBuffer().append(xmlConceptos).append("<VALORIMPRESION>").toString();
                    // Slot 32 holds the credit number from setValue and is printed as it is, with
                    // no amount formatting.
                    xmlConceptos = new StringBuffer().append(xmlConceptos).append(ToolkitSAT.getXMLFormat(valores[32])).toString();
                    xmlConceptos = new StringBuffer().append(xmlConceptos).append("</VALORIMPRESION>").toString();
                    xmlConceptos = new StringBuffer().append(xmlConceptos).append("</CONCEPTO>").toString();
                  }
                xmlConceptos = new StringBuffer().append(xmlConceptos).append("</CONCEPTOS>").toString();
                xml = new StringBuffer().append(xml).append(xmlConceptos).toString();
              }
            xml = new StringBuffer().append(xml).append("</CREDITOS>").toString();
            return(xml);
          }
        else return("*");
      }

    /**
     * Builds the whole form from scratch and doubles as the reset path, so each call recreates
     * every field, listener, flag and vector and reads the applet parameters again. Domain objects
     * are created before the text fields that copy their allowed characters and maximum lengths.
     * The RFC preload at the end runs only after the layout exists, because setRFC enables, swaps
     * and focuses components.
     */
    public void init()
      {
        String parameter, valorRfc;
        valuesOK = false;
        // rfcOK starts true; only the card-mode confirmation of an empty RFC in setRFC clears it.
        rfcOK = true;
        parameter = getParameter("TARJETA_TRIBUTARIA");
        if ((parameter != null) && parameter.toUpperCase().equals("V")) tarjetaTributariaOK = true;
        else                                                           tarjetaTributariaOK = false;
        valuesImpuestoSeleccionado = null;
        keysImpuestoSeleccionado = null;
        keysImpuestos = new Vector();
        valuesImpuestos = new Vector();
        cantidadPagar = 0;
        rfc = new RFC(0);
        // Card mode requires the RFC to have at least 13 characters.
        if (tarjetaTributariaOK) rfc.setMinimumLength(13);
        paterno = new Apellido(0);
        materno = new Apellido(1);
        nombre = new Nombre(0);
        nombre_tarjeta_tributaria = new Nombre(2);
        razon_social = new RazonSocial();
        total_efectivamente_pagado = new TotalEfectivamentePagado();
        numero_credito = new NumeroCredito();
        if (tarjetaTributariaOK) labelVersion = new LabelSAT(VERSION_VENTANILLA, Label.LEFT);
        else labelVersion = new LabelSAT(VERSION_INTERNET, Label.LEFT);
        textfieldRFC = new TextFieldSAT(0);
        textfieldRFC.addKeyListener(this);
        textfieldRFC.setEnabled(true);
        // In card mode the RFC field gets its own input mode and no character or length limits
        // from the RFC object; keyReleased later splits its content through getRFC and getNombre.
        // Outside card mode it is limited exactly like the confirmation field.
        if (tarjetaTributariaOK) textfieldRFC.setMode(4);
        else
          {
            textfieldRFC.setMode(1);
            textfieldRFC.setCharValues(rfc.getCharValues());
            textfieldRFC.setMaximumLength(rfc.getMaximumLength());
          }
        textfieldConfirmarRFC = new TextFieldSAT(1);
        textfieldConfirmarRFC.setCharValues(rfc.getCharValues());
        textfieldConfirmarRFC.setMaximumLength(rfc.getMaximumLength());
        textfieldConfirmarRFC.setEnabled(true);
        buttonContinuar = new ButtonSAT("Continuar");
        buttonContinuar.addActionListener(this);
        textfieldPaterno = new TextFieldSAT(1);
        textfieldPaterno.addKeyListener(this);
        textfieldPaterno.setCharValues(paterno.getCharValues());
        textfieldPaterno.setMaximumLength(paterno.getMaximumLength());
        textfieldPaterno.setEnabled(false);
        textfieldMaterno = new TextFieldSAT(1);
        textfieldMaterno.addKeyListener(this);
        textfieldMaterno.setCharValues(materno.getCharValues());
        textfieldMaterno.setMaximumLength(materno.getMaximumLength());
        textfieldMaterno.setEnabled(false);
        textfieldNombre = new TextFieldSAT(1);
        textfieldNombre.addKeyListener(this);
        textfieldNombre.setCharValues(nombre.getCharValues());
        textfieldNombre.setMaximumLength(nombre.getMaximumLength());
        textfieldNombre.setEnabled(false);
        // The card name field gets no key listener and is placed on no panel here. keyReleased
        // adds it to panel 1 once a card read produces an RFC, and from then on isShowing on it
        // selects the card branches everywhere.
        textfieldNombreTarjetaTributaria = new TextFieldSAT(1);
        textfieldNombreTarjetaTributaria.setCharValues(nombre_tarjeta_tributaria.getCharValues());
        textfieldNombreTarjetaTributaria.setMaximumLength(nombre_tarjeta_tributaria.getMaximumLength());
        textfieldNombreTarjetaTributaria.setEnabled(false);
        textfieldRazonSocial = new TextFieldSAT(1);
        textfieldRazonSocial.addKeyListener(this);
        textfieldRazonSocial.setCharValues(razon_social.getCharValues());
        textfieldRazonSocial.setMaximumLength(razon_social.getMaximumLength());
        textfieldRazonSocial.setEnabled(false);
        comboboxTipoImpuesto = new ComboBoxSAT(ToolkitCreditos.TAX_TYPE_ITEMS);
        comboboxTipoImpuesto.addItemListener(this);
        comboboxTipoImpuesto.setEnabled(false);
        comboboxImpuesto = new ComboBoxSAT();
        comboboxImpuesto.addItemListener(this);
        comboboxImpuesto.setEnabled(false);
        textfieldNumeroCredito = new TextFieldSAT(0);
        textfieldNumeroCredito.setCharValues(numero_credito.getCharValues());
        textfieldNumeroCredito.setMaximumLength(numero_credito.getMaximumLength());
        textfieldNumeroCredito.setEnabled(false);
        // Key releases in the amount field recompute the amount to pay. The typed amount is
        // limited to 14 characters. The result field allows 20, stays disabled and is written only
        // by setCantidadesCalculadas.
        textfieldACargo = new TextFieldSAT(2);
        textfieldACargo.addKeyListener(this);
        textfieldACargo.setMaximumLength(14);
        textfieldACargo.setEnabled(false);
        textfieldCantidadPagar = new TextFieldSAT(2);
        textfieldCantidadPagar.setMaximumLength(20);
        textfieldCantidadPagar.setEnabled(false);
        buttonConfirmarDatos = new ButtonSAT("Confirmar datos");
        buttonConfirmarDatos.addActionListener(this);
        buttonConfirmarDatos.setEnabled(false);
        buttonBorrarTodo = new ButtonSAT("Borrar todo");
        buttonBorrarTodo.addActionListener(this);
        buttonBorrarTodo.setEnabled(false);
        rfc.setSource(textfieldRFC);
        paterno.setSource(textfieldPaterno);
        materno.setSource(textfieldMaterno);
        nombre.setSource(textfieldNombre);
        nombre_tarjeta_tributaria.setSource(textfieldNombreTarjetaTributaria);
        razon_social.setSource(textfieldRazonSocial);
        // The total-paid object is bound to the amount field but gets its value from the
        // amount-to-pay field in setIdentifyValues.
        total_efectivamente_pagado.setSource(textfieldACargo);
        numero_credito.setSource(textfieldNumeroCredito);
        // Panel 1 starts with the three personal-name rows and is rebuilt later for a company or
        // card name. The main panel combines the version label with all five sub-panels.
        panelComponentes = new PanelSAT[5];
        panelComponentes[0] = new PanelSAT();
        panelComponentes[0].addComponent(new LabelSAT("RFC:", Label.LEFT), 0, 0, 1, 1, 0, 0, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL);
        panelComponentes[0].addComponent(textfieldRFC, 1, 0, 1, 1, 1.0, 0, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL);
        panelComponentes[0].addComponent(new LabelSAT("Confirmar RFC:", Label.LEFT), 2, 0, 1, 1, 0, 0, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL);
        panelComponentes[0].addComponent(textfieldConfirmarRFC, 3, 0, 1, 1, 1.0, 0, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL);
        panelComponentes[0].addComponent(buttonContinuar, 4, 0, 1, 1, 0, 0, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL);
        panelComponentes[1] = new PanelSAT();
        panelComponentes[1].addComponent(new LabelSAT("Apellido paterno:", Label.LEFT), 0, 0, 1, 1, 0, 0, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL);
        panelComponentes[1].addComponent(textfieldPaterno, 1, 0, 1, 1, 1.0, 0, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL);
        panelComponentes[1].addComponent(new LabelSAT("Apellido materno:", Label.LEFT), 0, 1, 1, 1, 0, 0, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL);
        panelComponentes[1].addComponent(textfieldMaterno, 1, 1, 1, 1, 1.0, 0, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL);
        panelComponentes[1].addComponent(new LabelSAT("Nombre:", Label.LEFT), 0, 2, 1, 1, 0, 0, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL);
        panelComponentes[1].addComponent(textfieldNombre, 1, 2, 1, 1, 1.0, 0, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL);
        panelComponentes[2] = new PanelSAT();
        panelComponentes[2].addComponent(new LabelSAT("Impuesto:", Label.LEFT), 0, 0, 1, 1, 0, 0, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE);
        panelComponentes[2].addComponent(comboboxTipoImpuesto, 0, 1, 1, 1, 1.0, 0, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL);
        panelComponentes[2].addComponent(comboboxImpuesto, 0, 2, 1, 1, 1.0, 0, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL);
        panelComponentes[3] = new PanelSAT();
        panelComponentes[3].addComponent(new LabelSAT("Número de crédito:", Label.LEFT), 0, 0, 1, 1, 0, 0, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL);
        panelComponentes[3].addComponent(textfieldNumeroCredito, 1, 0, 1, 1, 1.0, 0, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL);
        panelComponentes[3].addComponent(new LabelSAT("Importe:", Label.LEFT), 0, 1, 1, 1, 0, 0, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL);
        panelComponentes[3].addComponent(textfieldACargo, 1, 1, 1, 1, 1.0, 0, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL);
        panelComponentes[3].addComponent(new LabelSAT("Cantidad a pagar:", Label.LEFT), 0, 2, 1, 1, 0, 0, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL);
        panelComponentes[3].addComponent(textfieldCantidadPagar, 1, 2, 1, 1, 1.0, 0, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL);
        panelComponentes[4] = new PanelSAT();
        panelComponentes[4].addComponent(buttonConfirmarDatos, 0, 0, 1, 1, 0, 0, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE);
        panelComponentes[4].addComponent(buttonBorrarTodo, 1, 0, 1, 1, 0, 0, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE);
        panelPrincipal = new PanelSAT();
        panelPrincipal.addComponent(labelVersion, 0, 0, 2, 1, 0, 0, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE);
        panelPrincipal.addComponent(panelComponentes[0], 0, 1, 1, 1, 1.0, 0, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL);
        panelPrincipal.addComponent(panelComponentes[1], 0, 2, 1, 1, 1.0, 0, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL);
        panelPrincipal.addComponent(panelComponentes[2], 0, 3, 1, 1, 1.0, 0, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL);
        panelPrincipal.addComponent(panelComponentes[3], 1, 2, 1, 1, 0.5, 0, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL);
        panelPrincipal.addComponent(panelComponentes[4], 1, 3, 1, 1, 0, 0, 0, 0, GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE);
        // Removing the previous components first keeps reset from stacking a second copy of the
        // form.
        removeAll();
        setLayout(new GridLayout(1, 1));
        add(panelPrincipal);
        textfieldRFC.requestFocus();

        // Outside card mode, an RFC may come from the RFC parameter, upper-cased, and setRFC runs
        // at once as if Continue had been pressed. When rfc.setValue throws, the exception is
        // swallowed before either text field is filled, so the form waits for manual entry.
        if (!tarjetaTributariaOK)
          {
            try
              {
                valorRfc = getParameter("RFC");
                if (valorRfc != null) valorRfc = valorRfc.toUpperCase();
                rfc.setValue(valorRfc);
                textfieldRFC.setText(valorRfc);
                textfieldConfirmarRFC.setText(valorRfc);
                setRFC();
              }
            catch (SATException e)
              {

              }
          }
       }

    /**
     * Only SELECTED events act, so the DESELECTED event that comes with a change is ignored. A tax
     * type change rebuilds the tax list before its keys are looked up; a tax change reuses the
     * current list. Both paths then clear the amounts and recompute the amount to pay.
     */
    public void itemStateChanged(ItemEvent event)
      {
        if (event.getSource().equals(comboboxTipoImpuesto)  && (event.getStateChange() == ItemEvent.SELECTED))
          {
            addComboBoxImpuestoValues();
            setClavesImpuestoSeleccionado();
            addCargosAplicacionesValues();
            setCantidadesCalculadas();
          }
        else if (event.getSource().equals(comboboxImpuesto) && (event.getStateChange() == ItemEvent.SELECTED))
          {
            setClavesImpuestoSeleccionado();
            addCargosAplicacionesValues();
            setCantidadesCalculadas();
          }
      }

    /**
     * Left empty; KeyListener requires it, and the form reacts only in keyReleased.
     */
    public void keyPressed(KeyEvent event)
      {

      }

    public void keyTyped(KeyEvent event)
      {

      }

    /**
     * Reacts to two sources: the RFC field in card mode, and the amount field. Every key release
     * in the amount field recomputes the amount to pay, so the read-only total follows the typing.
     */
    public void keyReleased(KeyEvent event)
      {
        String rfcLeido, nombreLeido;
        // Card mode only: the RFC field is filled in one go and split into RFC and name by the
        // field itself.
        if (event.getSource().equals(textfieldRFC) && tarjetaTributariaOK)
          {
            rfcLeido = textfieldRFC.getRFC();
            nombreLeido = textfieldRFC.getNombre();
            // RFC read without a name: the card name field replaces the surname rows and stays
            // enabled for manual entry, and setRFC then validates the RFC. validate and repaint
            // are needed because the children of panel 1 changed after layout.
            if ((rfcLeido.length() != 0) && (nombreLeido.length() == 0))
              {
                textfieldConfirmarRFC.setText(rfcLeido);
                textfieldNombreTarjetaTributaria.setEnabled(true);
                panelComponentes[1].removeAll();
                panelComponentes[1].addComponent(new LabelSAT("Nombre:", Label.LEFT), 0, 0, 1, 1, 0, 0, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL);
                panelComponentes[1].addComponent(textfieldNombreTarjetaTributaria, 1, 0, 1, 1, 1.0, 0, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL);
                validate();
                repaint();
                setRFC();
                comboboxTipoImpuesto.requestFocus();
              }
            // RFC and name both read: the name is copied in. The field is disabled after setRFC
            // because setRFC enables the card name field whenever it is showing.
            if ((rfcLeido.length() != 0) && (nombreLeido.length() != 0))
              {
                textfieldConfirmarRFC.setText(rfcLeido);
                textfieldNombreTarjetaTributaria.setText(nombreLeido);
                panelComponentes[1].removeAll();
                panelComponentes[1].addComponent(new LabelSAT("Nombre:", Label.LEFT), 0, 0, 1, 1, 0, 0, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL);
                panelComponentes[1].addComponent(textfieldNombreTarjetaTributaria, 1, 0, 1, 1, 1.0, 0, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL);
                validate();
                repaint();
                setRFC();
                textfieldNombreTarjetaTributaria.setEnabled(false);
                comboboxTipoImpuesto.requestFocus();
              }
          }
        if (event.getSource().equals(textfieldACargo))
          {
            setCantidadesCalculadas();
          }
      }

    /**
     * init rebuilds and re-adds every component and clears all flags and vectors; validate then
     * lays out the new component tree.
     */
    public void reset()
      {
        init();
        validate();
      }

    /**
     * Removes commas from the amount field, parses it as a long, and shows it formatted in the
     * amount-to-pay field. For example, typing 1,250 stores 1250 in cantidadPagar and shows
     * getAmount("1250"). Nothing else is added, so the amount to pay always equals the typed
     * amount.
     */
    public void setCantidadesCalculadas()
      {
        cantidadPagar = 0;
        cantidadPagar = ToolkitSAT.getLongValue(ToolkitSAT.removeSpecifiedCharacters(textfieldACargo.getText(), ','));
        textfieldCantidadPagar.setText(ToolkitSAT.getAmount(String.valueOf(cantidadPagar)));
      }

    /**
     * Looks up the key array for the selected tax name, tax type key and contributor type. It
     * falls back to the first contributor type key in the same way as addComboBoxImpuestoValues,
     * so the list and the keys come from the same contributor type.
     */
    private void setClavesImpuestoSeleccionado()
      {
        if (rfcOK) keysImpuestoSeleccionado = ToolkitCreditos.getInformaticTaxKeys(comboboxImpuesto.getSelectedItem(), ToolkitCreditos.TAX_TYPE_KEYS[ToolkitSAT.getStringIndex(comboboxTipoImpuesto.getSelectedItem(), ToolkitCreditos.TAX_TYPE_ITEMS)], rfc.getContributorTypeKey());
        else       keysImpuestoSeleccionado = ToolkitCreditos.getInformaticTaxKeys(comboboxImpuesto.getSelectedItem(), ToolkitCreditos.TAX_TYPE_KEYS[ToolkitSAT.getStringIndex(comboboxTipoImpuesto.getSelectedItem(), ToolkitCreditos.TAX_TYPE_ITEMS)], ToolkitSAT.CONTRIBUTOR_TYPE_KEYS[0]);
      }

    /**
     * Resets every identification object and fills only those that match the visible layout, so
     * objects from another layout stay empty in the XML. Without an RFC, at least one name or
     * company field must be typed. The total paid is taken from the amount-to-pay field with
     * commas removed. Any domain setValue may throw SATException, which actionPerformed reports.
     */
    private void setIdentifyValues() throws SATException
      {
        rfc.reset();
        paterno.reset();
        materno.reset();
        nombre.reset();
        nombre_tarjeta_tributaria.reset();
        razon_social.reset();
        total_efectivamente_pagado.reset();
        if (rfcOK) rfc.setValue(textfieldRFC.getText());
        if (!textfieldNombreTarjetaTributaria.isShowing())
          {
            if (!rfcOK && (textfieldPaterno.getText().length() == 0) && (textfieldMaterno.getText().length() == 0) && (textfieldNombre.getText().length() == 0) && (textfieldRazonSocial.getText().length() == 0)) throw new SATException("Hacen falta datos de identificación.", textfieldPaterno);
            else if (textfieldRazonSocial.getText().length() > 0 || rfc.getContributorTypeKey().equals(ToolkitSAT.CONTRIBUTOR_TYPE_KEYS[1]))
              {
                razon_social.setValue(textfieldRazonSocial.getText());
              }
            else
              {
                paterno.setValue(textfieldPaterno.getText());
                if (textfieldMaterno.getText().length() > 0) materno.setValue(textfieldMaterno.getText());
                nombre.setValue(textfieldNombre.getText());
              }
          }
        else if (tarjetaTributariaOK && textfieldNombreTarjetaTributaria.isShowing())
          {
            nombre_tarjeta_tributaria.setValue(textfieldNombreTarjetaTributaria.getText());
          }
        total_efectivamente_pagado.setValue(ToolkitSAT.removeSpecifiedCharacters(textfieldCantidadPagar.getText(), ','));
      }

    /**
     * Validates the RFC stage and unlocks the rest of the form. The RFC is validated before the
     * two fields are compared, so an invalid RFC is reported even when the confirmation also
     * differs. Any rejection leaves the RFC stage open for another try.
     */
    private void setRFC()
      {
        try
          {

            if (tarjetaTributariaOK)
              {
                // The else belongs to the dialog test, not to the empty-field test. A yes answer
                // clears rfcOK and continues; a no answer returns focus to the RFC field. When
                // either field has text, neither branch runs.
                if ((textfieldRFC.getText().length() == 0) && (textfieldConfirmarRFC.getText().length() == 0))
                  if (OptionPaneSAT.showConfirmDialog(OptionPaneSAT.getFrameForComponent(getParent()), "¿Confirma que no existe RFC en el pago de créditos fiscales?", "Validación de datos", 1)) rfcOK = false;
                  else
                    {
                      textfieldRFC.requestFocus();
                      return;
                    }
              }

            if (rfcOK) rfc.setValue(textfieldRFC.getText());
            if (!textfieldRFC.getText().equals(textfieldConfirmarRFC.getText()))
              {
                OptionPaneSAT.showMessageDialog(OptionPaneSAT.getFrameForComponent(getParent()), "Debe confirmar correctamente el RFC", "Validación de datos");
                textfieldConfirmarRFC.requestFocus();
                return;
              }
            // From here the RFC stage is locked and the tax, credit number and button controls
            // open; only reset enables the RFC fields again.
            textfieldRFC.setEnabled(false);
            textfieldConfirmarRFC.setEnabled(false);
            buttonContinuar.setEnabled(false);
            comboboxTipoImpuesto.setEnabled(true);
            textfieldNumeroCredito.setEnabled(true);
            buttonConfirmarDatos.setEnabled(true);
            buttonBorrarTodo.setEnabled(true);


            if (!textfieldNombreTarjetaTributaria.isShowing())
              {

                // The contributor type decides the identification layout. The first type key, or
                // no RFC at all, enables the surname and name fields; the second type key swaps
                // panel 1 for a single company-name field. && binds tighter than ||, so !rfcOK
                // alone selects the personal-name fields.
                if ((rfc.getValue().length() > 0) && rfc.getContributorTypeKey().equals(ToolkitSAT.CONTRIBUTOR_TYPE_KEYS[0]) || !rfcOK)
                  {
                    textfieldPaterno.setEnabled(true);
                    textfieldMaterno.setEnabled(true);
                    textfieldNombre.setEnabled(true);
                  }
                else if ((rfc.getValue().length() > 0) && rfc.getContributorTypeKey().equals(ToolkitSAT.CONTRIBUTOR_TYPE_KEYS[1]))
                  {
                    panelComponentes[1].removeAll();
                    panelComponentes[1].addComponent(new LabelSAT("Denominación o razón social:", Label.LEFT), 0, 0, 1, 1, 0, 0, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL);
                    panelComponentes[1].addComponent(textfieldRazonSocial, 0, 1, 1, 1, 1.0, 0, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL);
                    textfieldRazonSocial.setEnabled(true);
                    validate();
                    repaint();
                  }
              }
            else if (tarjetaTributariaOK && textfieldNombreTarjetaTributaria.isShowing()) textfieldNombreTarjetaTributaria.setEnabled(true);


            // These four steps must run in this order, because each reads what the previous one
            // set: the list, the selected keys, the cleared amount, then the recomputed amount to
            // pay.
            addComboBoxImpuestoValues();
            setClavesImpuestoSeleccionado();
            addCargosAplicacionesValues();
            setCantidadesCalculadas();


            if (!textfieldNombreTarjetaTributaria.isShowing())
              {
                if (rfc.getContributorTypeKey().equals(ToolkitSAT.CONTRIBUTOR_TYPE_KEYS[0])) textfieldPaterno.requestFocus();
                else textfieldRazonSocial.requestFocus();
              }
            else if (tarjetaTributariaOK && textfieldNombreTarjetaTributaria.isShowing()) textfieldNombreTarjetaTributaria.requestFocus();

          }
        catch(SATException e)
          {
            OptionPaneSAT.showMessageDialog(OptionPaneSAT.getFrameForComponent(getParent()), e.getMessage(), "Validación de datos");
            textfieldRFC.requestFocus();
          }
      }

    /**
     * Validates the amount and credit number and records the selected tax as the single captured
     * entry. The amount must be non-empty, and its comma-free form must not parse to zero. The
     * credit number object is reset first so a failed validation does not leave the previous value
     * behind.
     */
    private void setValue() throws SATException
      {
        numero_credito.reset();
        if (textfieldACargo.getText().length() == 0) throw new SATException("Importe\nNo puede ser nulo.", textfieldACargo);
        if (ToolkitSAT.getLongValue(ToolkitSAT.removeSpecifiedCharacters(textfieldACargo.getText(), ',')) == 0) throw new SATException("Importe\nDebe ser mayor a cero.", textfieldACargo);
        numero_credito.setValue(textfieldNumeroCredito.getText());
        // A fresh values array the size of the key array keeps every slot aligned with its key.
        // With amount 1,250 and credit number N, slot 6 holds "1250", slot 26 holds "1250" from
        // cantidadPagar, and slot 32 holds the credit number object's value.
        valuesImpuestoSeleccionado = new String[keysImpuestoSeleccionado.length];
        if (textfieldACargo.getText().length() > 0) valuesImpuestoSeleccionado[ 6] = ToolkitSAT.removeSpecifiedCharacters(textfieldACargo.getText(), ',');
        valuesImpuestoSeleccionado[26] = String.valueOf(cantidadPagar);
        valuesImpuestoSeleccionado[32] = numero_credito.getValue();
        // Both vectors are emptied before adding, so confirming again after answering no replaces
        // the entry instead of adding a second tax.
        valuesImpuestos.removeAllElements();
        keysImpuestos.removeAllElements();
        keysImpuestos.addElement(keysImpuestoSeleccionado);
        valuesImpuestos.addElement(valuesImpuestoSeleccionado);
      }
  }
