// Stands in for the mail service behind the server's password-reset mails (parse-server
// emailAdapter, set by start.sh): no mail leaves this machine; each one is kept as an object of
// class Mail {to, subject, text} on this server.
module.exports = () => ({
  sendMail: ({ to, subject, text }) => new Parse.Object('Mail', { to, subject, text }).save(null, { useMasterKey: true }),
});
